/*
 * Loads a list of payment banks from a JSON endpoint and shows it in a list, where tapping a bank
 * either opens an in-app payment screen or the bank's web address. onCreate starts loadListBank,
 * which checks connectivity, binds an adapter to the shared bankList field and queues a Volley
 * request. The success listener fills bankList, refreshes the adapter and only then attaches the
 * item click handler. The error listener may call loadListBank again, using the ulang counter to
 * bound those retries.
 */
package com.selvitro.yoh316_dombajc.androidesamsatjateng;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose only entry into loading is onCreate calling loadListBank once; later loads happen
 * only through the retry path in the error listener.
 */
public class tahapan1pembayaranupdate2 extends AppCompatActivity {

    /**
     * Recreated on every loadListBank call, but always wraps the same bankList instance.
     */
    private customlistbank adapterlistbank;
    /**
     * Backing list for the adapter; parsed entries are appended and nothing here clears it.
     */
    private ArrayList<paramlistbankpembayaran> bankList = new ArrayList<paramlistbankpembayaran>();
    ArrayList<HashMap<String,String>> daftarSamsat;
    // berapa kali permintaan yang gagal tanpa pesan sudah diulang
    int ulang = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tahapan1pembayaranupdate2);
        loadListBank();
    }

    /**
     * Returns false when there is no active network, because getActiveNetworkInfo then yields
     * null, and also when the active network exists but is not connected.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Shows a long toast pinned to the top of the screen, shifted 25 pixels across and 400 down;
     * used only for the offline case.
     */
    public void showErrorMessage(String pesan) {
        Toast toast = Toast.makeText(this, pesan, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP, 25, 400);
        toast.show();
    }

    public void loadListBank() {
        if (isConnected() == true) {

            findViewById(R.id.progressLoading).setVisibility(View.VISIBLE);

            // Endpoint is the shared base address from MySingleton with the bank info script
            // appended.
            String urllistbank = MySingleton.urlesamnas + "einfobank.php";

            final ListView lv = (ListView) findViewById(R.id.idlistbank);
            adapterlistbank = new customlistbank(this, bankList);
            lv.setAdapter(adapterlistbank);
            // The request is asynchronous, so the spinner stays visible until one of the two
            // listeners hides it.
            JsonArrayRequest req = new JsonArrayRequest(urllistbank,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {

                            daftarSamsat = new ArrayList<HashMap<String, String>>();
                            try {
                                // Parsing json array response
                                // loop through each json object
                                for (int i = 0; i < response.length(); i++) {

                                    JSONObject hasil = response.getJSONObject(i);

                                    // getString throws JSONException when a key is missing, which
                                    // jumps to the catch below and stops parsing at that element;
                                    // entries already added stay in bankList.
                                    String id_bank = hasil.getString("id_bank");
                                    String nama_bank = hasil.getString("nama_bank");
                                    String bank_url = hasil.getString("bank_url");
                                    String mobile_app = hasil.getString("mobile_app");
                                    String fea_sakpole_payment = hasil.getString("sakpole_payment");
                                    String codefinet = hasil.getString("finet_trax_type");
                                    // The logo address is a fixed base with the item's img value
                                    // appended, so a value of abc.png gives the base followed by
                                    // abc.png.
                                    String img = "http://logo.example:8080/logo/";
                                    img+= hasil.getString("img");


                                    paramlistbankpembayaran itemBank = new paramlistbankpembayaran();
                                    itemBank.setNamaBank(nama_bank);
                                    itemBank.setLogoBank(img);
                                    itemBank.setUrl(bank_url);
                                    itemBank.setAppMobile(mobile_app);
                                    itemBank.setIdBank(id_bank);
                                    itemBank.setFeaturesakpolepayment(fea_sakpole_payment);
                                    itemBank.setCodeFinet(codefinet);
                                    bankList.add(itemBank);

                                }

                                // notifying list adapter about data changes
                                // so that it renders the list view with updated data
                                findViewById(R.id.progressLoading).setVisibility(View.GONE);
                                adapterlistbank.notifyDataSetChanged();

                                // Set only after a successful parse, so rows cannot be tapped
                                // before the data has loaded.
                                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, final View view,
                                                            int position, long id) {
                                        // getting values from selected ListItem
                                        TextView txt_url = (TextView) view.findViewById(R.id.url_bank);
                                        TextView txt_appmobile = (TextView) view.findViewById(R.id.app_mobile);
                                        TextView txt_namabank = (TextView) view.findViewById(R.id.nama_bank);
                                        TextView txt_codefinet = (TextView) view.findViewById(R.id.codefinet);
                                        TextView txt_feasakpole = (TextView) view.findViewById(R.id.featuresakpolepayment);
                                        // A feature flag text of exactly "1" routes to
                                        // sakpolepayment with the row's finet code as the
                                        // CODEFINET extra; any other text, including empty, opens
                                        // the bank URL with the system viewer.
                                        if (txt_feasakpole.getText().toString().equals("1")) {
                                            Intent intent = new Intent(tahapan1pembayaranupdate2.this, sakpolepayment.class);
                                            intent.putExtra("CODEFINET", txt_codefinet.getText().toString());
                                            startActivity(intent);
                                        } else {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(txt_url.getText().toString())));
                                        }

                                    }
                                });

                            } catch (JSONException e) {
                                e.printStackTrace();
                                findViewById(R.id.progressLoading).setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(),
                                        "Error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Only errors with a null message are retried. Because ulang is
                    // post-incremented and only evaluated when the message is null, the checks see
                    // 0, 1 and 2, giving at most three retries. A fourth such failure falls
                    // through to the toast. The counter is never reset, so the limit covers the
                    // activity's whole lifetime.
                    if (error.getMessage() == null && ulang++ < 3) {
                        loadListBank();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Error Response = " + error.getMessage(), Toast.LENGTH_LONG).show();
                        findViewById(R.id.progressLoading).setVisibility(View.GONE);
                    }
                }
            });
            // Requests go through the app-wide queue held by MySingleton.
            MySingleton.getmInstance(this).addToRequestque(req);

        } else {
            // Offline case: no request is made and no retry is scheduled, so the list stays empty
            // until the activity is created again.
            showErrorMessage("Anda tidak terkoneksi dengan Internet !");
        }

    }
}
