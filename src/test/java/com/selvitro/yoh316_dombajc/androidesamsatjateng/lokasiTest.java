/*
 * Robolectric tests of pagelokasi, the SAMSAT office list with an ATM tab, and of how pagelokasi,
 * tahapan1pembayaranupdate2 and bayarpkbtahap1 behave with no network. The list comes from
 * einfolokasisamsat.php through Volley. Overrides of that service are removed in finally so other
 * tests get the normal reply.
 */
package com.selvitro.yoh316_dombajc.androidesamsatjateng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// Job 10: lokasi kantor SAMSAT; layar yang mengambil data tanpa jaringan
@RunWith(RobolectricTestRunner.class)
public class lokasiTest {

    @BeforeClass
    public static void server() throws Exception {
        bantuan.mulaiServer();
    }

    @Test
    public void daftarSamsatDariServer() throws Exception {
        pagelokasi lokasi = Robolectric.buildActivity(pagelokasi.class).setup().get();
        TabLayout tabs = (TabLayout) lokasi.findViewById(R.id.tabs);
        assertEquals("SAMSAT", tabs.getTabAt(0).getText());
        assertEquals("ATM TERDEKAT", tabs.getTabAt(1).getText());
        ListView lv = (ListView) lokasi.findViewById(R.id.listsamsat);
        // The adapter can still be null at this point, so it is checked before getCount.
        bantuan.tunggu(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        TextView baris = (TextView) lv.getAdapter().getView(2, null, lv).findViewById(R.id.lokasi);
        assertEquals("SAMSAT PATI", baris.getText().toString());
        assertEquals(false, bantuan.tampil(lokasi, R.id.progressLoading));
    }

    // data rusak diulang paling banyak tiga kali; server gagal: loading hilang
    @Test
    public void jawabanRusakGagalAtauKosong() throws Exception {
        // The entry has no alamat field, so parsing fails and the screen retries.
        AtomicInteger permintaan = bantuan.jawabanLain("einfolokasisamsat.php", 200, "[{\"lokasi\":\"SAMSAT PATI\"}]");
        try {
            pagelokasi lokasi = Robolectric.buildActivity(pagelokasi.class).setup().get();
            // Four requests are the first try plus three retries, after which loading must be
            // hidden.
            bantuan.tunggu(() -> permintaan.get() == 4 && !bantuan.tampil(lokasi, R.id.progressLoading));
            assertEquals("Error: No value for alamat", ShadowToast.getTextOfLatestToast());
            // The first override is removed before the next one, because createContext rejects a
            // path that is already registered.
            bantuan.jawabanAsli("einfolokasisamsat.php");
            bantuan.jawabanLain("einfolokasisamsat.php", 500, "gagal");
            // loadListSamsat is public and reloads the list on the existing screen.
            lokasi.loadListSamsat();
            bantuan.tunggu(() -> "Error = null".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(bantuan.tampil(lokasi, R.id.progressLoading));
        } finally {
            bantuan.jawabanAsli("einfolokasisamsat.php");
        }
    }

    @Test
    public void tanpaJaringan() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, each of these screens refuses to load.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(pagelokasi.class).setup();
        assertEquals("Anda tidak terkoneksi dengan Internet !", ShadowToast.getTextOfLatestToast());
        // Cleared so the next assertion cannot pass on the toast from pagelokasi.
        ShadowToast.reset();
        Robolectric.buildActivity(tahapan1pembayaranupdate2.class).setup();
        assertEquals("Anda tidak terkoneksi dengan Internet !", ShadowToast.getTextOfLatestToast());
        bayarpkbtahap1 bayar = Robolectric.buildActivity(bayarpkbtahap1.class).setup().get();
        bayar.openTahap2(null);
        // bayarpkbtahap1 reports through its error dialog instead, with different wording, and
        // semuaTeks adds the trailing newline.
        assertEquals("Anda tidak terhubung dengan Internet !\n", bantuan.semuaTeks(ShadowDialog.getLatestDialog().findViewById(R.id.txtpesanerror)));
    }
}
