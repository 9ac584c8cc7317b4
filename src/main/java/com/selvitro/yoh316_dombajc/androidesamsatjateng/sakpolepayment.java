/*
 * Collects a billing code and a phone number, checks the code against a server endpoint and, if
 * the check succeeds, asks a second endpoint to create a payment code. getcodepaymentfinnet
 * validates both inputs, then chains two Volley requests. The first is a GET whose JSON reply
 * supplies a name, plate parts and five amounts. The second is a POST carrying their sum and a
 * SHA-256 signature built by getHash256. The POST also needs a CODEFINET extra in the launching
 * intent. The reset button opens the closing payment screen.
 */
package com.selvitro.yoh316_dombajc.androidesamsatjateng;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class sakpolepayment extends AppCompatActivity {

    /**
     * These are looked up in getcodepaymentfinnet, not onCreate, so they stay null until the
     * request button is first pressed.
     */
    EditText getkodebiling,getnohp;
    TextView resultCodeFinnet;
    Button getCodeReq,BtnReset;
    /**
     * Sent as return_url and, upper-cased, inside the signed string; it is built from
     * MySingleton.urlesamnas when the activity object is constructed.
     */
    String geturlpost = MySingleton.urlesamnas + "testfinnet.php";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sakpolepayment);

        getCodeReq = (Button) findViewById(R.id.btnregcodefinnet);
        getCodeReq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // method proses
                getcodepaymentfinnet();
            }
        });

        BtnReset = (Button) findViewById(R.id.btnreset);
        BtnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // intent ke halaman matursuwunpayment
                Intent intent = new Intent(sakpolepayment.this,pagematursuwunpayment.class);
                // start activity
                startActivity(intent);
            }
        });


    }

    // get value
    private String getValue(String string){
        // Splits on '=' and returns the second non-empty token, so a=b=c gives b; fewer than two
        // tokens, as in a= or =b, makes nextToken throw NoSuchElementException.
        StringTokenizer ex = new StringTokenizer(string,"=");
        ex.nextToken();
        return ex.nextToken();
    }

    // method getcodepaymentfinnet
    public void getcodepaymentfinnet(){
        getnohp = (EditText) findViewById(R.id.txtnohp);
        getkodebiling = (EditText) findViewById(R.id.txtkodebilling);
        // length() counts the characters typed, so whitespace-only input passes; the billing code
        // is checked first, and only the first empty field gets focus and the keyboard.
        if (getkodebiling.length() == 0){
            Toast.makeText(getBaseContext(), "Isikan dahulu Kode Bayar SAKPOLE !", Toast.LENGTH_SHORT).show();
            getkodebiling.requestFocus();
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(getkodebiling,InputMethodManager.SHOW_IMPLICIT);
        } else if (getnohp.length() == 0) {
            Toast.makeText(getBaseContext(), "Isikan dahulu no hp anda !", Toast.LENGTH_SHORT).show();
            getnohp.requestFocus();
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(getnohp,InputMethodManager.SHOW_IMPLICIT);
        }else {
            findViewById(R.id.progressLoading).setVisibility(View.VISIBLE);
            // The billing code is appended to the query string exactly as typed.
            String geturl = MySingleton.urlesamnas + "checkcodebillingfinnet.php?code=" + getkodebiling.getText().toString();
            JsonObjectRequest json = new JsonObjectRequest(Request.Method.GET, geturl, (String) null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject respon) {
                    try{

                        String getstatus = respon.getString("Status");
                        // Status arrives as a string; 1 means the billing code was found, and any
                        // other number shows the server's Deskripsi text instead.
                        if (Integer.parseInt(getstatus) == 1){
                            // declare hasil
                            String nama = respon.getString("Nama");
                            // The plate is the three parts joined by single spaces, e.g. Kowil H,
                            // Angka 1234 and Noseri AB give H 1234 AB.
                            String nopol = respon.getString("Kowil")+" "
                                    +respon.getString("Angka")+" "
                                    +respon.getString("Noseri");
                            // Total is the integer sum of the five amount fields, e.g. 200000 + 0
                            // + 35000 + 0 + 50000 = 285000; each field must parse as an int, and
                            // the sum is sent without formatting as amount.
                            int sumTotal = Integer.parseInt(respon.getString("Pokokpkb"))+Integer.parseInt(respon.getString("Dendapkb"))+
                                    Integer.parseInt(respon.getString("PokokSWDKLLJ"))+Integer.parseInt(respon.getString("DendaSWDKLLJ"))+
                                    Integer.parseInt(respon.getString("Pokokpnbp"));
                            String total = String.valueOf(sumTotal);
                            Log.d("RESULT CEK BILLING",nama);
                            // dapatkan codefinet dari intent sebelumnya
                            Intent intent = getIntent();
                            // The launching intent must carry a CODEFINET string extra, which is
                            // sent as trax_type; with no extras at all, getExtras() returns null.
                            final String kodekoneksifinet = intent.getExtras().getString("CODEFINET");
                            String url = MySingleton.urlesamnas + "getcodepaymentfromfinnet.php";
                            StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                                    new Response.Listener<String>()
                                    {
                                        @Override
                                        public void onResponse(String response) {
                                            // response
                                            findViewById(R.id.progressLoading).setVisibility(View.GONE);
                                            // Any POST success hides the input form and shows the
                                            // result layout; the response body is only logged and
                                            // is not written into resultCodeFinnet.
                                            findViewById(R.id.formgetreq).setVisibility(View.GONE);
                                            findViewById(R.id.layresultcode).setVisibility(View.VISIBLE);
                                            Log.d("Response", response);

                                        }
                                    },
                                    new Response.ErrorListener()
                                    {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // error
                                            Log.d("Error.Response", error.toString());
                                            // method disable progressDialog
                                            findViewById(R.id.progressLoading).setVisibility(View.GONE);
                                            Toast.makeText(getBaseContext(), "Silahkan ulangi lagi !", Toast.LENGTH_SHORT).show();

                                        }
                                    }
                            ) {
                                @Override
                                protected Map<String, String> getParams()
                                {
                                    // Volley calls getParams when it builds the POST body and
                                    // form-encodes this map.
                                    Map<String, String>  params = new HashMap<String, String>();
                                    params.put("trax_type", kodekoneksifinet);
                                    params.put("merchant_id", "MERCHANT_ID");
                                    // The signed string joins, with '%', the merchant id, invoice,
                                    // amount, upper-cased name, plate, two empty slots, phone,
                                    // timeout 30, upper-cased return URL and a closing secret
                                    // value. It must stay in step with the parameters below, which
                                    // carry the name and URL unchanged.
                                    params.put("mer_signature", getHash256("MERCHANT_ID%"+getkodebiling.getText().toString()+"%"+total+"%"+nama.toUpperCase()+"%"+nopol+"%%%"+getnohp.getText().toString()+"%30%"+geturlpost.toUpperCase()+"%MERCHANT_SECRET"));
                                    params.put("invoice", getkodebiling.getText().toString());
                                    params.put("amount", total);
                                    params.put("add_info1", nama);
                                    params.put("add_info2", nopol);
                                    params.put("add_info3", "");
                                    params.put("add_info4", "");
                                    params.put("add_info5", getnohp.getText().toString());
                                    params.put("timeout", "30");
                                    params.put("return_url", geturlpost);
                                    return params;
                                }
                            };
                            // The POST is queued only on this success path, so it always follows a
                            // billing check that returned Status 1.
                            MySingleton.getmInstance(getBaseContext()).addToRequestque(postRequest);

                        }else{
                            findViewById(R.id.progressLoading).setVisibility(View.GONE);
                            String deskripsi = respon.getString("Deskripsi");
                            Toast.makeText(getBaseContext(), deskripsi, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A missing key in the GET reply ends up here, including Deskripsi in the
                        // branch for other status values.
                        e.printStackTrace();
                        findViewById(R.id.progressLoading).setVisibility(View.GONE);
                        Toast.makeText(getBaseContext(), "Silahkan ulangi lagi !", Toast.LENGTH_SHORT).show();
                    }

                }
            }, new Response.ErrorListener() {
                // A failed billing check only hides the progress view and logs; unlike a POST
                // failure, it shows no toast.
                @Override
                public void onErrorResponse(VolleyError error) {
                    // disable progressLoading
                    findViewById(R.id.progressLoading).setVisibility(View.GONE);
                    // log
                    Log.d("ERROR CEK BILLING :",String.valueOf(error.getMessage()));

                    error.printStackTrace();
                }
            });
            // call singelton
            MySingleton.getmInstance(getBaseContext()).addToRequestque(json);


        }
    }


    /**
     * Encodes the text as UTF-8, hashes it with SHA-256 and returns the 32-byte digest as 64
     * lowercase hex digits.
     */
    private String getHash256(String text){
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        try {
            md.update(text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        final byte[] digest = md.digest();
        // Signum 1 keeps the number non-negative, and %064x pads with leading zeros that
        // BigInteger would otherwise drop, e.g. a digest starting 0x0a still yields 64 characters.
        return String.format("%064x", new BigInteger(1, digest));
    }


}
