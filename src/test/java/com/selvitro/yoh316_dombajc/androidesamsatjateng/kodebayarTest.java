/*
 * Robolectric tests of finding an existing payment code with pagefindkodebayar, and of pageetbppb,
 * which downloads the e-TBPKB receipt and shows the billing code as a QR image. A billing code for
 * one vehicle is issued once before all tests and shared through the static field kode. The tests
 * therefore rely on the server keeping that code for the whole class.
 */
package com.selvitro.yoh316_dombajc.androidesamsatjateng;

import static com.selvitro.yoh316_dombajc.androidesamsatjateng.bantuan.isi;
import static com.selvitro.yoh316_dombajc.androidesamsatjateng.bantuan.tampil;
import static com.selvitro.yoh316_dombajc.androidesamsatjateng.bantuan.teks;
import static com.selvitro.yoh316_dombajc.androidesamsatjateng.bantuan.tunggu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

// Job 8 dan 9: cari kode bayar, bukti bayar e-TBPKB dan QR code
@RunWith(RobolectricTestRunner.class)
public class kodebayarTest {
    /**
     * Set in server() and read by every test, so it must be issued before any test runs.
     */
    static String kode;

    @BeforeClass
    public static void server() throws Exception {
        bantuan.mulaiServer();
        // Issued only after the server starts, since terbitkan calls it directly.
        kode = bantuan.terbitkan("K 4567 DE", "3318040404870004", "MHOD6AO6WVT043070");
    }

    // buka layar cari kode bayar dan cari kode untuk nopol dan NIK ini
    static pagefindkodebayar cari(String nopol, String nik) {
        // Fills plate and NIK and starts the search; callers wait for the reply.
        pagefindkodebayar cari = Robolectric.buildActivity(pagefindkodebayar.class).setup().get();
        bantuan.isiNopol(cari, nopol, nik);
        cari.findcodeepayment(null);
        return cari;
    }

    @Test
    public void cariKodeYangSudahTerbit() {
        pagefindkodebayar cari = cari("K 4567 DE", "3318040404870004");
        tunggu(() -> tampil(cari, R.id.tahap4));
        assertEquals(kode, teks(cari, R.id.kodebilling));
        // 2238125 is the rounded total; bankTest sees the gateway receive 2238120 for the same
        // code.
        assertEquals("Jumlah Tagihan : 2238125", teks(cari, R.id.totalTagihan));
        cari.openPembayaran(null);
        assertEquals(tahapan1pembayaranupdate2.class.getName(), bantuan.layarBerikut(cari));
        cari.onBackPressed();
        // Back from the search screen opens MainActivity.
        assertEquals(MainActivity.class.getName(), bantuan.layarBerikut(cari));
    }

    @Test
    public void kodeTidakDitemukan() {
        pagefindkodebayar cari = cari("H 1234 AB", "3374010101800001");
        tunggu(() -> tampil(cari, R.id.tahap1));
        assertTrue(bantuan.isiDialog().contains("Kode Bayar untuk H 1234 AB tidak ditemukan"));
        // A miss clears the form, including the region field.
        assertEquals("", teks(cari, R.id.kdWil));
    }

    // jawaban tanpa KodeBilling: layar kembali ke isian dengan pesan
    @Test
    public void jawabanTidakLengkap() throws Exception {
        // The reply has Status 1 but no KodeBilling. The screen must return to the form, hide
        // loading and name the missing field in its dialog.
        bantuan.jawabanLain("checkcodepayment.php", 200, "{\"Status\":\"1\"}");
        try {
            pagefindkodebayar cari = cari("K 4567 DE", "3318040404870004");
            tunggu(() -> tampil(cari, R.id.tahap1));
            assertFalse(tampil(cari, R.id.progressLoading));
            assertFalse(tampil(cari, R.id.tahap4));
            assertTrue(bantuan.isiDialog().contains("KodeBilling"));
        } finally {
            bantuan.jawabanAsli("checkcodepayment.php");
        }
    }

    @Test
    public void unduhBuktiBayar() {
        pageetbppb etbpkb = Robolectric.buildActivity(pageetbppb.class).setup().get();
        // A code one character short is refused by toast before any request, so no wait is needed.
        isi(etbpkb, R.id.txtkodebilling, kode.substring(1));
        etbpkb.cekunduhan(null);
        assertEquals("Masukkan Kode Billing anda !", ShadowToast.getTextOfLatestToast());
        isi(etbpkb, R.id.txtkodebilling, kode);
        etbpkb.cekunduhan(null);
        ShadowDownloadManager dm = shadowOf((DownloadManager) etbpkb.getSystemService(Context.DOWNLOAD_SERVICE));
        // The download request appears only after the reply comes back, hence the wait for exactly
        // one request.
        tunggu(() -> dm.getRequestCount() == 1);
        assertEquals(MySingleton.urlesamnas + "eTBPKB/eTBPKB_" + kode + ".pdf", shadowOf(dm.getRequest(0)).getUri().toString());
        // The base URL must name the loopback host, so esamnas.url has to be set for the test run.
        assertTrue(MySingleton.urlesamnas.startsWith("http://127.0.0.1:"));
        // A receiver for ACTION_DOWNLOAD_COMPLETE must be registered once the download starts.
        assertTrue(shadowOf(etbpkb.getApplication()).hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
        isi(etbpkb, R.id.txtkodebilling, "3301000000999999");
        etbpkb.cekunduhan(null);
        // An unknown 16-digit code reaches the server and is refused by toast.
        tunggu(() -> "Kode Billing 3301000000999999 tidak ditemukan".equals(ShadowToast.getTextOfLatestToast()));
        etbpkb.resetkodebilling(null);
        assertEquals(MainActivity.class.getName(), bantuan.layarBerikut(etbpkb));
    }

    @Test
    public void qrCodeKodeBilling() throws Exception {
        pageetbppb etbpkb = Robolectric.buildActivity(pageetbppb.class).setup().get();
        isi(etbpkb, R.id.txtkodebilling, kode);
        etbpkb.getqrcode(null);
        tunggu(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ImageView qr = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.loadqrcode);
        Bitmap gambar = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // The image is 800 pixels wide and is read as 800 by 800 ARGB pixels.
        assertEquals(800, gambar.getWidth());
        int[] piksel = new int[800 * 800];
        gambar.getPixels(piksel, 0, 800, 0, 0, 800, 800);
        BinaryBitmap bb = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(800, 800, piksel)));
        // ZXing decodes the bitmap back, showing that the QR holds the billing code itself.
        assertEquals(kode, new QRCodeReader().decode(bb).getText());
    }
}
