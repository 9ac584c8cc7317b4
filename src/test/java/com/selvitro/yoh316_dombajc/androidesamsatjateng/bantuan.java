/*
 * Shared test helpers. They start the serverstub server on the port in MySingleton.urlesamnas,
 * override one service's reply, pump the Robolectric main looper until a Volley result shows, and
 * read or fill screen fields, dialogs and started activities. An override from jawabanLain stays
 * on the shared server until jawabanAsli removes it, so callers pair the two in try/finally.
 */
package com.selvitro.yoh316_dombajc.androidesamsatjateng;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import esamnas.serverstub;

import org.robolectric.shadows.ShadowDialog;

// Bantuan bersama untuk tes: server stand-in, menunggu jawaban Volley, isian dan teks layar.
public class bantuan {

    public static void mulaiServer() throws Exception {
        // Only the port is read from the base URL; its host is not used here.
        serverstub.mulai(URI.create(MySingleton.urlesamnas).getPort());
    }

    static HttpServer server() throws Exception {
        // serverstub keeps its HttpServer in a private static field named server, which is read by
        // reflection. Renaming that field breaks every override.
        Field f = serverstub.class.getDeclaredField("server");
        f.setAccessible(true);
        return (HttpServer) f.get(null);
    }

    // selama tes, satu layanan server menjawab dengan kode HTTP dan isi ini; hitung permintaannya
    public static AtomicInteger jawabanLain(String layanan, int kode, String isi) throws Exception {
        AtomicInteger permintaan = new AtomicInteger();
        // The context path is the URL path plus the service name, and HttpServer sends each
        // request to the longest matching context path. createContext throws
        // IllegalArgumentException for a path already registered, so an override must be removed
        // before another is added for the same service.
        server().createContext(URI.create(MySingleton.urlesamnas).getPath() + layanan, ex -> {
            permintaan.incrementAndGet();
            byte[] b = isi.getBytes(StandardCharsets.UTF_8);
            // The length is the byte count of the UTF-8 body. An empty isi would give 0, which
            // HttpExchange treats as a chunked body of unknown length.
            ex.sendResponseHeaders(kode, b.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(b);
            }
        });
        return permintaan;
    }

    public static void jawabanAsli(String layanan) throws Exception {
        server().removeContext(URI.create(MySingleton.urlesamnas).getPath() + layanan);
    }

    // Volley menjawab dari thread-nya lewat main looper: jalankan looper sampai kondisi terpenuhi
    public static void tunggu(BooleanSupplier kondisi) {
        // Runs at most 500 rounds of idling the looper and sleeping 10 ms, about five seconds in
        // all, and the final assert fails if the condition still does not hold. The sleep gives
        // Volley's own threads time to finish the network call.
        for (int i = 0; i < 500 && !kondisi.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(10_000_000);
        }
        assertTrue(kondisi.getAsBoolean());
    }

    public static boolean tampil(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    public static String teks(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void isi(Activity a, int id, String teks) {
        ((TextView) a.findViewById(id)).setText(teks);
    }

    // isi nomor polisi "H 1234 AB" dan NIK
    public static void isiNopol(Activity a, String nopol, String nik) {
        // Splits on single spaces and uses three parts. For example, "  AB" gives "", "" and "AB",
        // leaving region and number empty; fewer than three parts throws
        // ArrayIndexOutOfBoundsException.
        String[] n = nopol.split(" ");
        isi(a, R.id.kdWil, n[0]);
        isi(a, R.id.kdAngka, n[1]);
        isi(a, R.id.kdSeri, n[2]);
        isi(a, R.id.isiNIK, nik);
    }

    // semua teks dalam sebuah tampilan (isi dialog)
    public static String semuaTeks(View v) {
        // Any TextView subclass, such as a button or edit field, counts as a leaf; other views
        // that are not groups add nothing.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(semuaTeks(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    // isi dialog yang sedang tampil ("" bila tidak ada)
    public static String isiDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? semuaTeks(d.getWindow().getDecorView()) : "";
    }

    // nama kelas layar yang dibuka oleh sebuah activity
    public static String layarBerikut(Activity a) {
        // getNextStartedActivity removes the intent it returns. If nothing was started, the null
        // return makes this throw NullPointerException.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    // terbitkan kode billing langsung di server stand-in (persiapan tes)
    public static String terbitkan(String nopol, String nik, String noka) throws Exception {
        String[] n = nopol.split(" ");
        // Query values are inserted unencoded, so the parts must not contain characters that need
        // URL escaping.
        URL url = new URL(MySingleton.urlesamnas + "esamjateng.php?na=" + n[0] + "&nb=" + n[1] + "&nc=" + n[2] + "&nik=" + nik + "&noka=" + noka);
        try (Scanner s = new Scanner(url.openStream())) {
            // Reads only the first whitespace-free token of the reply. If that token holds no
            // digit KodeBilling, replaceAll leaves it unchanged and the whole token is returned.
            return s.next().replaceAll(".*\"KodeBilling\":\"(\\d+)\".*", "$1");
        }
    }
}
