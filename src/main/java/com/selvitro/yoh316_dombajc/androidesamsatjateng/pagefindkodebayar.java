/*
 * Checks whether a vehicle, identified by plate parts and an ID number, already has a billing
 * code. findcodeepayment validates the input, hides panel tahap1, shows the spinner and sends a
 * Volley GET to checkcodepayment.php. Status 1 reveals tahap4 filled with the code, validity date
 * and time, amount and payment type. Any other outcome restores tahap1, and errors appear through
 * the custom dialog in showErrorMessage. selesai and the back button both start MainActivity
 * instead of only finishing this screen.
 */
package com.selvitro.yoh316_dombajc.androidesamsatjateng;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class pagefindkodebayar extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagefindkodebayar);

        TextView esamsatjateng = (TextView) findViewById(R.id.title);
        Typeface custom_font1 = Typeface.createFromAsset(getAssets(), "fonts/bo.ttf");
        esamsatjateng.setTypeface(custom_font1);

        EditText getKdWil = (EditText)findViewById(R.id.kdWil);
        // Puts the cursor in the first plate field when the screen opens.
        getKdWil.requestFocus();
    }

    /**
     * True only when an active network exists and reports connected; findcodeepayment calls it
     * before building any request.
     */
    public boolean isConnected(){
        ConnectivityManager connMgr =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo net = connMgr.getActiveNetworkInfo();
        if (net!=null && net.isConnected())
        {
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * Shows the message in a full-width, centred dialog with no title bar, closable by its button,
     * the back key or an outside tap.
     */
    public void showErrorMessage(String pesan)
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogpesanerrorbytext);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams wlp = win.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.gravity = Gravity.CENTER;
        win.setAttributes(wlp);
        TextView pesanerror = (TextView)dialog.findViewById(R.id.txtpesanerror);
        pesanerror.setText(pesan);
        dialog.setCancelable(true);
        Button tutup = (Button)dialog.findViewById(R.id.btnclosemsg);
        dialog.show();
        // Attaching the listener after show() still works because clicks can only arrive once the
        // dialog is visible.
        tutup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void findcodeepayment(View view)
    {
        if (isConnected()) {
            EditText getKdWil = (EditText)findViewById(R.id.kdWil);
            EditText getKdAngka = (EditText)findViewById(R.id.kdAngka);
            EditText getKdSeri = (EditText)findViewById(R.id.kdSeri);
            EditText getNIK = (EditText)findViewById(R.id.isiNIK);

            // Only region and number are joined here, so the series field is not checked; for
            // example "H" with an empty number gives "H" and passes, and only both empty fails.
            String getNopol = getKdWil.getText().toString()+getKdAngka.getText().toString();

            if(getNopol.length()==0)
            {
                showErrorMessage("No Polisi salah ! Contoh : H 123 G");
                getKdWil.requestFocus();
            }
            else if(getNIK.getText().toString().length() == 0)
            {
                showErrorMessage("No KTP harap di isi !");
                getNIK.requestFocus();
            }
            else
            {
                findViewById(R.id.progressLoading).setVisibility(View.VISIBLE);
                // tahap1 is hidden while waiting; each callback except the success path makes it
                // visible again, and success shows tahap4 instead.
                findViewById(R.id.tahap1).setVisibility(View.GONE);
                // Each field is URI-encoded separately, so an empty series becomes an empty nc
                // value rather than breaking the query.
                String geturl = MySingleton.urlesamnas + "checkcodepayment.php?na="+Uri.encode(getKdWil.getText().toString())+"&nb="+Uri.encode(getKdAngka.getText().toString())+"&nc="+Uri.encode(getKdSeri.getText().toString())+"&nik="+Uri.encode(getNIK.getText().toString());
                JsonObjectRequest json = new JsonObjectRequest(Request.Method.GET, geturl, (String)null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject respon) {
                        try {
                            String getstatus = respon.getString("Status");
                            if(Integer.parseInt(getstatus) == 1)
                            {
                                findViewById(R.id.progressLoading).setVisibility(View.GONE);
                                findViewById(R.id.tahap4).setVisibility(View.VISIBLE);
                                TextView getkodebilling = (TextView)findViewById(R.id.kodebilling);
                                getkodebilling.setText(respon.getString("KodeBilling"));
                                String tgl = respon.getString("TglBerlaku");
                                String jam = respon.getString("JamBerlaku");
                                String amount = respon.getString("Amount");
                                String tipebayar= respon.getString("JenisBayar");
                                TextView txtjeniskode = (TextView)findViewById(R.id.ketBilling );
                                txtjeniskode.setText(tipebayar);
                                TextView getmasaberlaku = (TextView)findViewById(R.id.masaberlaku);
                                TextView txttagihan = (TextView)findViewById(R.id.totalTagihan);
                                txttagihan.setText("Jumlah Tagihan : "+amount);
                                getmasaberlaku.setText("Tanggal : "+tgl+" Jam "+jam);
                                // The shared dialog is reused here as a reminder, even though this
                                // is the success path.
                                showErrorMessage("Anda masih terdaftar dalam Kode Billing. Segera lakukan pembayaran !");
                            }
                            else
                            {
                                findViewById(R.id.progressLoading).setVisibility(View.GONE);
                                findViewById(R.id.tahap1).setVisibility(View.VISIBLE);
                                String deskripsi = respon.getString("Deskripsi");
                                showErrorMessage(deskripsi);
                                // Clears all four fields after a non-success reply; the listener
                                // can use these locals because they are never reassigned.
                                getKdWil.setText("");
                                getKdAngka.setText("");
                                getKdSeri.setText("");
                                getNIK.setText("");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            findViewById(R.id.progressLoading).setVisibility(View.GONE);
                            // Hides tahap4 as well, because a missing key can throw after that
                            // panel was already shown.
                            findViewById(R.id.tahap4).setVisibility(View.GONE);
                            findViewById(R.id.tahap1).setVisibility(View.VISIBLE);
                            showErrorMessage(e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        findViewById(R.id.progressLoading).setVisibility(View.GONE);
                        findViewById(R.id.tahap1).setVisibility(View.VISIBLE);
                        // Shows Volley's error text in the same dialog after restoring the input
                        // panel.
                        showErrorMessage(error.getMessage());
                        error.printStackTrace();
                    }
                });

                MySingleton.getmInstance(this).addToRequestque(json);
            }
        } else {
            showErrorMessage("Anda tidak terhubung dengan Internet !");
        }
    }

    public void openPembayaran(View view)
    {
        // Starts the payment flow screen without closing this one.
        Intent intent = new Intent(this, tahapan1pembayaranupdate2.class);
        startActivity(intent);
    }

    public void selesai(View view)
    {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed()
    {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }
}
