/*
 * Robolectric tests of the bank list screen tahapan1pembayaranupdate2 and the payment form
 * sakpolepayment, run against the server started once by bantuan.mulaiServer. Server replies come
 * back through Volley, so each check that depends on them waits with bantuan.tunggu. Local input
 * checks are asserted straight after the click.
 */
package com.selvitro.yoh316_dombajc.androidesamsatjateng;

import static com.selvitro.yoh316_dombajc.androidesamsatjateng.bantuan.isi;
import static com.selvitro.yoh316_dombajc.androidesamsatjateng.bantuan.tampil;
import static com.selvitro.yoh316_dombajc.androidesamsatjateng.bantuan.tunggu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

// Job 11 dan 12: daftar bank dan form payment gateway
@RunWith(RobolectricTestRunner.class)
public class bankTest {

    @BeforeClass
    public static void server() throws Exception {
        bantuan.mulaiServer();
    }

    @Test
    public void daftarBankDanPilihannya() {
        tahapan1pembayaranupdate2 daftar = Robolectric.buildActivity(tahapan1pembayaranupdate2.class).setup().get();
        ListView lv = (ListView) daftar.findViewById(R.id.idlistbank);
        // Both must hold before clicking, because rows alone do not show that the item listener is
        // in place.
        tunggu(() -> lv.getAdapter().getCount() == 3 && lv.getOnItemClickListener() != null);
        View finnet = lv.getAdapter().getView(1, null, lv);
        assertEquals("FINNET MULTIPAYMENT", ((TextView) finnet.findViewById(R.id.nama_bank)).getText().toString());
        // Row 1 opens sakpolepayment carrying its code in CODEFINET. Row 0 instead opens its URL
        // with ACTION_VIEW.
        lv.performItemClick(finnet, 1, 1);
        Intent berikut = shadowOf(daftar).getNextStartedActivity();
        assertEquals(sakpolepayment.class.getName(), berikut.getComponent().getClassName());
        assertEquals("TRX_SAKPOLE_01", berikut.getStringExtra("CODEFINET"));
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        berikut = shadowOf(daftar).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, berikut.getAction());
        assertEquals("http://bank-jateng.example/epayment", berikut.getDataString());
    }

    // server gagal tanpa pesan: diulang paling banyak tiga kali, lalu pesan dan loading hilang
    @Test
    public void serverGagalDiulangTerbatas() throws Exception {
        // Every einfobank.php call now gets HTTP 500 with a plain body, and the counter records
        // how many times the screen asks.
        AtomicInteger permintaan = bantuan.jawabanLain("einfobank.php", 500, "gagal");
        try {
            tahapan1pembayaranupdate2 daftar = Robolectric.buildActivity(tahapan1pembayaranupdate2.class).setup().get();
            tunggu(() -> !tampil(daftar, R.id.progressLoading));
            // Four requests means one first try plus three retries before giving up.
            assertEquals(4, permintaan.get());
            // The toast text shows that the reported error carries no message.
            assertEquals("Error Response = null", ShadowToast.getTextOfLatestToast());
        } finally {
            // Placed in finally so a failing assertion still removes the override and later tests
            // get the normal replies.
            bantuan.jawabanAsli("einfobank.php");
        }
    }

    /**
     * Opens the form with the CODEFINET a bank row would pass, fills the billing code and phone
     * number, and presses the register button. The form is returned so callers can wait on its
     * reply.
     */
    static sakpolepayment form(String kode, String nohp) {
        Intent intent = new Intent().putExtra("CODEFINET", "TRX_SAKPOLE_01");
        sakpolepayment form = Robolectric.buildActivity(sakpolepayment.class, intent).setup().get();
        isi(form, R.id.txtkodebilling, kode);
        isi(form, R.id.txtnohp, nohp);
        form.findViewById(R.id.btnregcodefinnet).performClick();
        return form;
    }

    @Test
    public void isianFormDitolak() {
        // An empty code or an empty phone number is rejected by toast at once. A well-formed but
        // unknown code needs the server, hence the wait.
        form("", "081234567890");
        assertEquals("Isikan dahulu Kode Bayar SAKPOLE !", ShadowToast.getTextOfLatestToast());
        form("3301000000999999", "");
        assertEquals("Isikan dahulu no hp anda !", ShadowToast.getTextOfLatestToast());
        form("3301000000999999", "081234567890");
        tunggu(() -> "Kode Bayar 3301000000999999 tidak ditemukan".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void bayarLewatPaymentGateway() throws Exception {
        // Issues a fresh billing code for this vehicle first so the gateway has a bill to pay.
        String kode = bantuan.terbitkan("K 4567 DE", "3318040404870004", "MHOD6AO6WVT043070");
        sakpolepayment form = form(kode, "081234567890");
        tunggu(() -> tampil(form, R.id.layresultcode));
        assertEquals(View.GONE, form.findViewById(R.id.formgetreq).getVisibility());
        // jawaban gateway menyebut invoice dan jumlah (tanpa pembulatan) yang dikirim
        String jawaban = ShadowLog.getLogsForTag("Response").get(0).msg;
        // 2238120 is the raw bill. kodebayarTest shows the same vehicle's total as 2238125, which
        // is 2238120 rounded up to a multiple of 25.
        assertTrue(jawaban, jawaban.contains("\"invoice\":\"" + kode + "\",\"amount\":\"2238120\""));
        // Reset leads to pagematursuwunpayment, which opens MainActivity after one second of
        // idling.
        form.findViewById(R.id.btnreset).performClick();
        assertEquals(pagematursuwunpayment.class.getName(), bantuan.layarBerikut(form));
        pagematursuwunpayment selesai = Robolectric.buildActivity(pagematursuwunpayment.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), bantuan.layarBerikut(selesai));
    }
}
