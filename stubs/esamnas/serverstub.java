/*
 * Stand-in for the esamnas web service that the app talks to (the real one can't be had here).
 * A plain JDK HTTP server on 127.0.0.1. It reads its vehicles, offices and banks from the text files
 * beside it (kendaraan.txt, samsat.txt, bank.txt) and computes every answer from the request, those
 * records and the codes it issued during the run. The payment gateway (getcodepaymentfromfinnet.php)
 * is a plain stand-in: it acknowledges what it was sent and never marks anything paid.
 * Start: serverstub.mulai(port), or java esamnas.serverstub PORT.
 */
package esamnas;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class serverstub {
    // kolom kendaraan.txt
    static final int NA = 0, NB = 1, NC = 2, NIK = 3, NOKA = 4, NAMA = 5, POKOKPKB = 15, PNBP = 19, BLOKIR = 20;
    static final String[] FIELD = {"KodeWilayah", "Angka", "Seri", null, "NoRangka", "Nama", "Alamat", "Merk", "Type",
            "Model", "CC", "WarnaKB", "Tahun", "NoMesin", "MILIKKE", "PokokPKB", "DendaPKB", "PokokSWDKLLJ",
            "DendaSWDKLLJ", "PNBPPENGESAHAN"};
    static List<String[]> kendaraan, samsat, bank;
    // kode yang diterbitkan: nopol -> {kode, tgl, jam, jenis}
    static final Map<String, String[]> terbit = new HashMap<>();
    static int urut;
    static HttpServer server;

    public static void main(String[] args) throws IOException {
        mulai(Integer.parseInt(args[0]));
    }

    public static synchronized void mulai(int port) throws IOException {
        if (server != null) return;
        kendaraan = baca("kendaraan.txt");
        samsat = baca("samsat.txt");
        bank = baca("bank.txt");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", serverstub::layani);
        server.start();
    }

    static List<String[]> baca(String nama) throws IOException {
        List<String[]> hasil = new ArrayList<>();
        for (String baris : Files.readAllLines(Paths.get("stubs", "esamnas", nama), StandardCharsets.UTF_8)) {
            if (!baris.isEmpty() && !baris.startsWith("#")) hasil.add(baris.split("\\|", -1));
        }
        return hasil;
    }

    static void layani(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = "POST".equals(ex.getRequestMethod())
                ? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) : ex.getRequestURI().getRawQuery();
        String jawab;
        synchronized (serverstub.class) {
            jawab = jawab(path.substring(path.lastIndexOf('/') + 1), param(query));
        }
        byte[] isi = jawab.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, isi.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(isi);
        }
    }

    static Map<String, String> param(String query) {
        Map<String, String> p = new HashMap<>();
        if (query == null) return p;
        for (String kv : query.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8).trim());
        }
        return p;
    }

    static String jawab(String endpoint, Map<String, String> p) {
        switch (endpoint) {
            case "esamjatengpenetapan.php": return penetapan(p);
            case "esamjateng.php": return terbitkan(p, "01", "KODE BILLING");
            case "sakpoleviavabni.php": return terbitkan(p, "88", "VIRTUAL ACCOUNT");
            case "checkcodepayment.php": return cekkodebayar(p);
            case "getpdfetbpkb.php": return etbpkb(p);
            case "einfolokasisamsat.php": return daftar(samsat, "lokasi", "alamat", "telp", "fax");
            case "einfobank.php": return daftar(bank, "id_bank", "nama_bank", "bank_url", "mobile_app", "sakpole_payment", "finet_trax_type", "img");
            case "checkcodebillingfinnet.php": return cekkodefinnet(p);
            case "getcodepaymentfromfinnet.php":
                return json("Status", "1", "invoice", p.get("invoice"), "amount", p.get("amount"),
                        "Deskripsi", "Permintaan pembayaran " + p.get("invoice") + " sebesar " + p.get("amount") + " diterima, belum dibayar");
            default: return json("Status", "404", "Deskripsi", "Layanan " + endpoint + " tidak ada");
        }
    }

    static String nopol(Map<String, String> p) {
        return (p.get("na") + " " + p.get("nb") + " " + p.get("nc")).toUpperCase();
    }

    static String[] cari(Map<String, String> p) {
        for (String[] k : kendaraan) {
            if ((k[NA] + " " + k[NB] + " " + k[NC]).equals(nopol(p))) return k;
        }
        return null;
    }

    // pemeriksaan bersama: null bila kendaraan boleh dilayani
    static String periksa(String[] k, Map<String, String> p) {
        if (k == null) return json("Status", "1009", "Deskripsi", "No Polisi " + nopol(p) + " tidak terdaftar");
        if (!k[NIK].equals(p.get("nik")) || !k[NOKA].equalsIgnoreCase(p.get("noka")))
            return json("Status", "1008", "Deskripsi", "NIK atau No Rangka tidak cocok");
        if (!"0".equals(k[BLOKIR])) return json("Status", k[BLOKIR], "Deskripsi", "KBM tidak dapat dilayani");
        return null;
    }

    static String penetapan(Map<String, String> p) {
        String[] k = cari(p);
        String gagal = periksa(k, p);
        if (gagal != null) return gagal;
        String[] kode = terbit.get(nopol(p));
        if (kode != null) return json("Status", "9", "KodeBilling", kode[0], "TglBerlaku", kode[1],
                "JamBerlaku", kode[2], "Amount", String.valueOf(jumlah(k)), "JenisBayar", kode[3]);
        List<String> kv = new ArrayList<>(List.of("Status", "1"));
        for (int i = 0; i < FIELD.length; i++) {
            if (FIELD[i] != null) {
                kv.add(FIELD[i]);
                kv.add(k[i]);
            }
        }
        return json(kv.toArray(new String[0]));
    }

    static String terbitkan(Map<String, String> p, String jenis, String namajenis) {
        String[] k = cari(p);
        String gagal = periksa(k, p);
        if (gagal != null) return gagal;
        String[] kode = terbit.get(nopol(p));
        if (kode == null || !kode[3].equals(namajenis)) {
            LocalDateTime sekarang = LocalDateTime.now();
            LocalDateTime berlaku = sekarang.plusDays(2);
            kode = new String[]{"33" + jenis + sekarang.format(DateTimeFormatter.ofPattern("yyMMdd")) + String.format("%06d", ++urut),
                    berlaku.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), berlaku.format(DateTimeFormatter.ofPattern("HH:mm")), namajenis};
            terbit.put(nopol(p), kode);
        }
        return json("Status", "1", "KodeBilling", kode[0], "TglBerlaku", kode[1], "JamBerlaku", kode[2]);
    }

    static String cekkodebayar(Map<String, String> p) {
        String[] k = cari(p);
        String[] kode = terbit.get(nopol(p));
        if (k == null || kode == null || !k[NIK].equals(p.get("nik")))
            return json("Status", "0", "Deskripsi", "Kode Bayar untuk " + nopol(p) + " tidak ditemukan");
        return json("Status", "1", "KodeBilling", kode[0], "TglBerlaku", kode[1], "JamBerlaku", kode[2],
                "Amount", String.valueOf(jumlah(k)), "JenisBayar", kode[3]);
    }

    // kendaraan pemilik kode yang diterbitkan
    static String[] pemilik(String kode) {
        for (String[] k : kendaraan) {
            String[] t = terbit.get(k[NA] + " " + k[NB] + " " + k[NC]);
            if (t != null && t[0].equals(kode)) return k;
        }
        return null;
    }

    static String etbpkb(Map<String, String> p) {
        String kode = p.get("billing");
        if (pemilik(kode) == null) return json("Status", "0", "Deskripsi", "Kode Billing " + kode + " tidak ditemukan");
        if ("unduh".equals(p.get("part"))) return json("Status", "1", "NamaFile", "eTBPKB_" + kode + ".pdf");
        return json("Status", "1");
    }

    static String cekkodefinnet(Map<String, String> p) {
        String[] k = pemilik(p.get("code"));
        if (k == null) return json("Status", "0", "Deskripsi", "Kode Bayar " + p.get("code") + " tidak ditemukan");
        return json("Status", "1", "Nama", k[NAMA], "Kowil", k[NA], "Angka", k[NB], "Noseri", k[NC],
                "Pokokpkb", k[POKOKPKB], "Dendapkb", k[POKOKPKB + 1], "PokokSWDKLLJ", k[POKOKPKB + 2],
                "DendaSWDKLLJ", k[POKOKPKB + 3], "Pokokpnbp", k[PNBP]);
    }

    // jumlah tagihan: tiap pos dibulatkan ke atas ke kelipatan 25 rupiah
    static long jumlah(String[] k) {
        long total = 0;
        for (int i = POKOKPKB; i <= PNBP; i++) total += (Long.parseLong(k[i]) + 24) / 25 * 25;
        return total;
    }

    static String daftar(List<String[]> data, String... kolom) {
        StringBuilder sb = new StringBuilder("[");
        for (String[] baris : data) {
            List<String> kv = new ArrayList<>();
            for (int i = 0; i < kolom.length; i++) {
                kv.add(kolom[i]);
                kv.add(baris[i]);
            }
            sb.append(sb.length() > 1 ? "," : "").append(json(kv.toArray(new String[0])));
        }
        return sb.append("]").toString();
    }

    static String json(String... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            sb.append(i > 0 ? "," : "").append(teks(kv[i])).append(':').append(teks(kv[i + 1]));
        }
        return sb.append("}").toString();
    }

    static String teks(String s) {
        return "\"" + String.valueOf(s).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
