/*
 * Robolectric tests of the PKB payment screen bayarpkbtahap1, run against the server from
 * bantuan.mulaiServer. They drive its stages by calling its public click methods directly with a
 * null View. periksa and mintaKode build a fresh activity for each vehicle, so one test may hold
 * several screens, while bantuan.isiDialog sees only the latest dialog shown anywhere.
 * Server-dependent results are awaited with tunggu, and input checks are asserted right after the
 * call.
 */
package com.selvitro.yoh316_dombajc.androidesamsatjateng;

import static com.selvitro.yoh316_dombajc.androidesamsatjateng.bantuan.isi;
import static com.selvitro.yoh316_dombajc.androidesamsatjateng.bantuan.tampil;
import static com.selvitro.yoh316_dombajc.androidesamsatjateng.bantuan.teks;
import static com.selvitro.yoh316_dombajc.androidesamsatjateng.bantuan.tunggu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

// Job 3 sampai 7: pembayaran PKB
@RunWith(RobolectricTestRunner.class)
public class bayarTest {

    @BeforeClass
    public static void server() throws Exception {
        bantuan.mulaiServer();
    }

    // buka layar dan periksa kendaraan (tahap I ke II)
    static bayarpkbtahap1 periksa(String nopol, String nik, String noka) {
        bayarpkbtahap1 bayar = Robolectric.buildActivity(bayarpkbtahap1.class).setup().get();
        bantuan.isiNopol(bayar, nopol, nik);
        isi(bayar, R.id.isiNoka, noka);
        bayar.openTahap2(null);
        return bayar;
    }

    @Test
    public void kendaraanTerdaftarSampaiKetetapanPajak() throws Exception {
        bayarpkbtahap1 bayar = periksa("H 1234 AB", "3374010101800001", "MHFU9RJ5DYG653401");
        tunggu(() -> tampil(bayar, R.id.tahap2));
        // The three plate parts are joined without spaces: H + 1234 + AB gives H1234AB.
        assertEquals("H1234AB", teks(bayar, R.id.tahap2isinopol));
        assertEquals("BUDI SANTOSO", teks(bayar, R.id.tahap2isinama));
        assertEquals("AVANZA 1.3 G", teks(bayar, R.id.tahap2isiTipe));
        // The confirmation dialog appears together with stage II.
        assertTrue(bantuan.isiDialog().contains("Periksa kembali data KBM"));
        // pembulatan ke kelipatan 25: ..10 -> ..25, ..40 -> ..50, ..60 -> ..75, 0 tetap, ..90 -> ..100
        assertEquals("1,862,325", teks(bayar, R.id.pkbpokok));
        assertEquals("93,150", teks(bayar, R.id.pkbdenda));
        // The totals add rounded parts: 1,862,325 + 93,150 = 1,955,475 for PKB, and 1,955,475 +
        // 143,075 + 0 + 50,100 = 2,148,650 for the bill, with commas as grouping separators.
        assertEquals("1,955,475", teks(bayar, R.id.totaljumlahpkb));
        assertEquals("143,075", teks(bayar, R.id.jrpokok));
        assertEquals("0", teks(bayar, R.id.jrdenda));
        assertEquals("50,100", teks(bayar, R.id.pnbppokok));
        assertEquals("2,148,650", teks(bayar, R.id.totaljumlahtagihan));
        assertEquals("Jumlah Tagihan : 2,148,650", teks(bayar, R.id.totalTagihan));
    }

    // isian dikodekan di URL (spasi di belakang seri) dan NIK tidak tercatat di log
    @Test
    public void isianDikodekanDanNIKTidakDicatat() {
        bayarpkbtahap1 bayar = Robolectric.buildActivity(bayarpkbtahap1.class).setup().get();
        bantuan.isiNopol(bayar, "H 1234 AB", "3374010101800001");
        // Replaces the series set by isiNopol with one that has a trailing space; stage II must
        // still read H1234AB.
        isi(bayar, R.id.kdSeri, "AB ");
        isi(bayar, R.id.isiNoka, "MHFU9RJ5DYG653401");
        bayar.openTahap2(null);
        tunggu(() -> tampil(bayar, R.id.tahap2));
        assertEquals("H1234AB", teks(bayar, R.id.tahap2isinopol));
        // Every entry logged under tag postvolley is checked, so the NIK may appear in none of
        // them.
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("postvolley")) assertFalse(log.msg.contains("3374010101800001"));
    }

    @Test
    public void kodeBlokirDariServer() {
        // Each case uses a new screen, and the dialog check reads the latest dialog, so the cases
        // must run in this order.
        bayarpkbtahap1 bayar = periksa("H 1234 AB", "3374010101800009", "MHFU9RJ5DYG653401");
        tunggu(() -> bantuan.isiDialog().contains("tidak cocok"));
        // A mismatch keeps the user on stage I.
        assertTrue(tampil(bayar, R.id.tahap1));
        // Next come a plate with no record, then a vehicle the server marks as blocked.
        periksa("H 9999 ZZ", "3374010101800001", "MHFU9RJ5DYG653401");
        tunggu(() -> bantuan.isiDialog().contains("tidak terdaftar"));
        periksa("H 5678 EF", "3374050505700005", "MHHY0MB6EIW763540");
        tunggu(() -> bantuan.isiDialog().contains("status blokir"));
    }

    @Test
    public void isianKosongDitolak() {
        // No tunggu here because empty inputs are rejected before any request; "  AB" leaves
        // region and number empty.
        bayarpkbtahap1 bayar = periksa("  AB", "3374010101800001", "MHFU9RJ5DYG653401");
        assertTrue(bantuan.isiDialog().contains("No Polisi salah"));
        bayar = periksa("H 1234 AB", "", "MHFU9RJ5DYG653401");
        assertTrue(bantuan.isiDialog().contains("No KTP harap di isi !"));
        bayar = periksa("H 1234 AB", "3374010101800001", "");
        assertTrue(bantuan.isiDialog().contains("No Rangka harap di isi !"));
        assertTrue(tampil(bayar, R.id.tahap1));
        // No loading indicator may remain after a rejected input.
        assertFalse(tampil(bayar, R.id.progressLoading));
    }

    // tahap II sampai V lalu minta kode bayar dengan pilihan yang diberikan
    static bayarpkbtahap1 mintaKode(String nopol, String nik, String noka, boolean va) {
        bayarpkbtahap1 bayar = periksa(nopol, nik, noka);
        tunggu(() -> tampil(bayar, R.id.tahap2));
        // Stages III and IV need no server call. getcodeva or getcodebayar picks the code type,
        // stage V must then show, and getpaymentcode requests the code.
        bayar.openTahap3(null);
        bayar.openTahap4(null);
        if (va) bayar.getcodeva(null); else bayar.getcodebayar(null);
        assertTrue(tampil(bayar, R.id.tahap5));
        bayar.getpaymentcode(null);
        tunggu(() -> tampil(bayar, R.id.tahap6));
        // The validity line is checked only by its pattern, dd-mm-yyyy then hh:mm.
        assertTrue(teks(bayar, R.id.masaberlaku).matches("Tanggal : \\d\\d-\\d\\d-\\d{4} Jam \\d\\d:\\d\\d"));
        return bayar;
    }

    @Test
    public void kodeBillingLaluStatusSembilan() {
        bayarpkbtahap1 bayar = mintaKode("H 2345 BC", "3374020202850002", "MH1ODZ99TGG424011", false);
        String kode = teks(bayar, R.id.kodebilling);
        // A billing code is 16 digits starting with 3301; the virtual-account codes below start
        // with 3388.
        assertTrue(kode.matches("3301\\d{12}"));
        assertEquals("Kode Billing Anda", teks(bayar, R.id.ketBilling));
        // kode sudah terbit: pemeriksaan berikutnya langsung ke layar kode bayar
        bayarpkbtahap1 lagi = periksa("H 2345 BC", "3374020202850002", "MH1ODZ99TGG424011");
        // A second check of the same vehicle skips stages II to V.
        tunggu(() -> tampil(lagi, R.id.tahap6));
        assertEquals(kode, teks(lagi, R.id.kodebilling));
        assertEquals("KODE BILLING", teks(lagi, R.id.ketBilling));
        // Here the amount is unformatted, 281500 with no grouping commas, unlike the stage II
        // figures.
        assertEquals("Jumlah Tagihan : 281500", teks(lagi, R.id.totalTagihan));
        lagi.openPembayaran(null);
        // Payment opens the bank list tahapan1pembayaranupdate2.
        assertEquals(tahapan1pembayaranupdate2.class.getName(), bantuan.layarBerikut(lagi));
    }

    @Test
    public void kodeVirtualAccount() {
        bayarpkbtahap1 bayar = mintaKode("H 3456 CD", "3374030303900003", "MH3HG7747ZC028673", true);
        assertTrue(teks(bayar, R.id.kodebilling).matches("3388\\d{12}"));
        assertEquals("Kode Virtual Account Anda", teks(bayar, R.id.ketBilling));
    }

    @Test
    public void navigasiTahapan() {
        bayarpkbtahap1 bayar = periksa("H 1234 AB", "3374010101800001", "MHFU9RJ5DYG653401");
        tunggu(() -> tampil(bayar, R.id.tahap2));
        bayar.closeTahap2(null);
        assertTrue(tampil(bayar, R.id.tahap1));
        assertEquals("Tahap I", teks(bayar, R.id.tahapan));
        bayar.openTahap3(null);
        assertEquals("Tahap III", teks(bayar, R.id.tahapan));
        bayar.closeTahap3(null);
        assertTrue(tampil(bayar, R.id.tahap2));
        bayar.openTahap3(null);
        bayar.openTahap4(null);
        assertEquals("PILIH CARA PEMBAYARAN", teks(bayar, R.id.subtahapan));
        // Each payment-method info dialog is checked by its text and closed with btnclosemsg.
        bayar.opencarapembayaranmultipayment(null);
        assertTrue(bantuan.isiDialog().contains("Kode Billing di teller"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnclosemsg).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        bayar.opencarapembayarantransfer(null);
        assertTrue(bantuan.isiDialog().contains("Virtual Account"));
        bayar.backtoTahap3(null);
        assertTrue(tampil(bayar, R.id.tahap3));
        bayar.openTahap4(null);
        // typesmspayment followed by backtoTahap4 must land on stage IV again.
        bayar.typesmspayment(null);
        bayar.backtoTahap4(null);
        assertTrue(tampil(bayar, R.id.tahap4));
        // pilihan 3 juga ke daftar bank: sakpolepayment butuh CODEFINET dari bank yang dipilih
        bayar.openPembayaran(null);
        assertEquals(tahapan1pembayaranupdate2.class.getName(), bantuan.layarBerikut(bayar));
        // Both selesai and Back lead to MainActivity.
        bayar.selesai(null);
        assertEquals(MainActivity.class.getName(), bantuan.layarBerikut(bayar));
        bayar.onBackPressed();
        assertEquals(MainActivity.class.getName(), bantuan.layarBerikut(bayar));
    }
}
