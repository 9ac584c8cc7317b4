/*
 * Runs a multi-step payment screen inside one layout, where each step is a panel (tahap1 to
 * tahap6) that is shown or hidden while the tahapan and subtahapan labels are rewritten to match.
 * Step one reads a plate split into region, number and series fields, plus an ID number and a
 * frame number. openTahap2 sends these as a Volley GET query and fills the later panels from the
 * JSON reply, rounding each amount with getpembulatan before adding up the totals. getcodebayar,
 * getcodeva and typesmspayment store the chosen payment kind as text in a hidden view, and
 * getpaymentcode reads it back to pick the endpoint for the code request. The numeric Status in
 * each reply picks the branch: 1 is success, 1000 to 1009 open fixed dialogs through pesan, and
 * other values show the server's Deskripsi text.
 */
package com.selvitro.yoh316_dombajc.androidesamsatjateng;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.NumberFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class bayarpkbtahap1 extends AppCompatActivity {
    RequestQueue requestQueue;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    FrameLayout progressLoading;
    String data ="";
    TextView results;
    JSONArray user = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bayarpkbtahap1);
        TextView esamsatjateng = (TextView) findViewById(R.id.title);
        // The font is loaded from the app assets and applied only to the title view; the other
        // labels keep the layout's typeface.
        Typeface custom_font1 = Typeface.createFromAsset(getAssets(),  "fonts/bo.ttf");
        esamsatjateng.setTypeface(custom_font1);

        EditText getKdWil =(EditText)findViewById(R.id.kdWil);
        // Focusing the region field puts the cursor on the first part of the plate when the screen
        // opens.
        getKdWil.requestFocus();


    }

    /**
     * Validates the step-one inputs, hides the entry panel behind the progress view and requests
     * the vehicle data. Every path in the two listeners below must hide progressLoading and show
     * some panel again, or the screen is left with only the spinner.
     */
    public void openTahap2(View view) {
        if(isConnected()) {
            EditText getKdWil = (EditText) findViewById(R.id.kdWil);
            EditText getKdAngka = (EditText) findViewById(R.id.kdAngka);
            EditText getKdSeri = (EditText) findViewById(R.id.kdSeri);
            EditText getNIK = (EditText) findViewById(R.id.isiNIK);
            EditText getNoka = (EditText) findViewById(R.id.isiNoka);
            // Only the region and number are joined here, so the check below passes when either
            // one is filled. For example, region "H" with an empty number gives "H" (length 1) and
            // the request goes ahead; the series is never checked.
            String getNopol = getKdWil.getText().toString() + getKdAngka.getText().toString();

            if (getNopol.length() == 0) {
                showErrorMessage("No Polisi salah ! Contoh : H 123 G");
                getKdWil.requestFocus();
                return;
            }
            if (getNIK.getText().toString().length() == 0) {
                showErrorMessage("No KTP harap di isi !");
                getNIK.requestFocus();

                return;
            }
            if (getNoka.getText().toString().length() == 0) {
                showErrorMessage("No Rangka harap di isi !");
                getNoka.requestFocus();
                return;
            }
            // The panels are switched before the request is queued, so the spinner is already
            // visible if the reply arrives quickly.
            findViewById(R.id.progressLoading).setVisibility(View.VISIBLE);
            findViewById(R.id.tahap1).setVisibility(View.GONE);
            // Uri.encode escapes each field on its own, so a space or '&' typed by the user cannot
            // split or add query parameters. For example, "H 1" is sent as "H%201".
            String geturl = MySingleton.urlesamnas + "esamjatengpenetapan.php?na=" + Uri.encode(getKdWil.getText().toString()) + "&nb=" + Uri.encode(getKdAngka.getText().toString()) + "&nc=" + Uri.encode(getKdSeri.getText().toString()) + "&nik=" + Uri.encode(getNIK.getText().toString()) + "&noka=" + Uri.encode(getNoka.getText().toString());
            // Only the base endpoint is logged, without the query string, so the entered ID and
            // frame numbers are kept out of the log.
            Log.d("postvolley", MySingleton.urlesamnas + "esamjatengpenetapan.php");

            // The null body makes this a plain GET. Volley delivers both listeners on the main
            // thread, which is why they can change views directly.
            JsonObjectRequest json = new JsonObjectRequest(Request.Method.GET, geturl, (String) null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject respon) {
                    try {
                        // Status arrives as a string and is parsed again at each comparison; a
                        // missing Status key throws a JSONException, which the catch below
                        // handles.
                        String getstatus = respon.getString("Status");
                        if (Integer.parseInt(getstatus) == 1) {

                            // The plate parts are joined without separators. For example, "H",
                            // "123" and "G" are shown as "H123G".
                            String getnopol = respon.getString("KodeWilayah") + respon.getString("Angka") + respon.getString("Seri");
                            String getnama = respon.getString("Nama");
                            String getalamat = respon.getString("Alamat");
                            findViewById(R.id.progressLoading).setVisibility(View.GONE);
                            findViewById(R.id.tahap2).setVisibility(View.VISIBLE);
                            TextView tahapan = (TextView) findViewById(R.id.tahapan);
                            TextView subtahapan = (TextView) findViewById(R.id.subtahapan);
                            tahapan.setText("Tahap II");
                            subtahapan.setText("Verifikasi KBM");

                            TextView isinopol = (TextView) findViewById(R.id.tahap2isinopol);
                            isinopol.setText(getnopol);

                            TextView isinama = (TextView) findViewById(R.id.tahap2isinama);
                            isinama.setText(getnama);
                            TextView isialamat = (TextView) findViewById(R.id.tahap2isiAlamat);
                            isialamat.setText(getalamat);

                            TextView isimerk = (TextView) findViewById(R.id.tahap2isiMerk);
                            isimerk.setText(respon.getString("Merk"));
                            TextView isitype = (TextView) findViewById(R.id.tahap2isiTipe);
                            isitype.setText(respon.getString("Type"));
                            TextView isijenis = (TextView) findViewById(R.id.tahap2isiJenis);
                            isijenis.setText(respon.getString("Model"));
                            TextView isicc = (TextView) findViewById(R.id.tahap2isiCylinder);
                            isicc.setText(respon.getString("CC"));
                            TextView isiwarna = (TextView) findViewById(R.id.tahap2isiWarna);
                            isiwarna.setText(respon.getString("WarnaKB"));
                            TextView isithbuat = (TextView) findViewById(R.id.tahap2isiThBuat);
                            isithbuat.setText(respon.getString("Tahun"));
                            TextView isinoka = (TextView) findViewById(R.id.tahap2isiNoka);
                            isinoka.setText(respon.getString("NoRangka"));
                            TextView isinosin = (TextView) findViewById(R.id.tahap2isiNosin);
                            isinosin.setText(respon.getString("NoMesin"));
                            TextView isikp = (TextView) findViewById(R.id.tahap2isikp);
                            isikp.setText(respon.getString("MILIKKE"));

                            // Each amount is raised to the next multiple of 25 by adding
                            // getpembulatan's result. For example, PokokPKB "150010" ends in "10",
                            // so 15 is added, giving 150025. A DendaPKB of "0" stays 0 because
                            // getpembulatan returns 0 for values that are not positive.
                            int pokokpkb = Integer.parseInt(respon.getString("PokokPKB")) + getpembulatan(respon.getString("PokokPKB"));
                            int dendapkb = Integer.parseInt(respon.getString("DendaPKB")) + getpembulatan(respon.getString("DendaPKB"));
                            int totalpkb = pokokpkb + dendapkb;
                            TextView pkbpokok = (TextView) findViewById(R.id.pkbpokok);
                            // NumberFormat.getInstance uses the device's default locale, so 150025
                            // appears as "150,025" or "150.025" depending on that locale's
                            // grouping separator.
                            pkbpokok.setText(NumberFormat.getInstance().format(pokokpkb));
                            TextView pkbdenda = (TextView) findViewById(R.id.pkbdenda);
                            pkbdenda.setText(NumberFormat.getInstance().format(dendapkb));
                            TextView pkbjumlah = (TextView) findViewById(R.id.pkbjumlah);
                            pkbjumlah.setText(NumberFormat.getInstance().format(totalpkb));
                            TextView tagihanpkb = (TextView) findViewById(R.id.totaljumlahpkb);
                            tagihanpkb.setText(NumberFormat.getInstance().format(totalpkb));

                            // The SWDKLLJ base and penalty are rounded the same way as PKB, and
                            // their total is shown in both the detail row and the bill summary.
                            int pokokjr = Integer.parseInt(respon.getString("PokokSWDKLLJ")) + getpembulatan(respon.getString("PokokSWDKLLJ"));
                            int dendajr = Integer.parseInt(respon.getString("DendaSWDKLLJ")) + getpembulatan(respon.getString("DendaSWDKLLJ"));
                            int totaljr = pokokjr + dendajr;
                            TextView jrpokok = (TextView) findViewById(R.id.jrpokok);
                            jrpokok.setText(NumberFormat.getInstance().format(pokokjr));
                            TextView jrdenda = (TextView) findViewById(R.id.jrdenda);
                            jrdenda.setText(NumberFormat.getInstance().format(dendajr));
                            TextView jrjumlah = (TextView) findViewById(R.id.jrjumlah);
                            jrjumlah.setText(NumberFormat.getInstance().format(totaljr));
                            TextView tagihanjr = (TextView) findViewById(R.id.totaljumlahjr);
                            tagihanjr.setText(NumberFormat.getInstance().format(totaljr));

                            // PNBPPENGESAHAN has no penalty part, so its rounded base amount is
                            // also shown as its subtotal and as its line on the bill.
                            int pokokpnbp = Integer.parseInt(respon.getString("PNBPPENGESAHAN")) + getpembulatan(respon.getString("PNBPPENGESAHAN"));
                            TextView pnbppokok = (TextView) findViewById(R.id.pnbppokok);
                            pnbppokok.setText(NumberFormat.getInstance().format(pokokpnbp));
                            TextView pnbpjumlah = (TextView) findViewById(R.id.pnbpjumlah);
                            pnbpjumlah.setText(NumberFormat.getInstance().format(pokokpnbp));
                            TextView tagihanpnbp = (TextView) findViewById(R.id.totaljumlahpnbp);
                            tagihanpnbp.setText(NumberFormat.getInstance().format(pokokpnbp));

                            // Each part is rounded before the parts are added, so the grand total
                            // can be higher than rounding the raw sum once. For example, raw parts
                            // of 10 and 10 become 25 + 25 = 50, while their raw sum of 20 would
                            // round to 25.
                            int totalkeseluruhan = totalpkb + totaljr + pokokpnbp;
                            TextView txttotal = (TextView) findViewById(R.id.totaljumlah);
                            txttotal.setText(NumberFormat.getInstance().format(totalkeseluruhan));
                            TextView txttagihan = (TextView) findViewById(R.id.totaljumlahtagihan);
                            txttagihan.setText(NumberFormat.getInstance().format(totalkeseluruhan));
                            TextView txttotaltagihan = (TextView) findViewById(R.id.totalTagihan);
                            txttotaltagihan.setText("Jumlah Tagihan : "+NumberFormat.getInstance().format(totalkeseluruhan));
                            // With the step-two panel already filled and visible, this opens the
                            // dialogpesancheckkbm dialog on top of it.
                            pesan(9001);


                        } else if (Integer.parseInt(getstatus) == 9) {

                            findViewById(R.id.progressLoading).setVisibility(View.GONE);
                            findViewById(R.id.tahap6).setVisibility(View.VISIBLE);
                            TextView tahapan = (TextView) findViewById(R.id.tahapan);
                            TextView subtahapan = (TextView) findViewById(R.id.subtahapan);
                            tahapan.setText("Tahap IV");
                            subtahapan.setText("KODE BAYAR");

                            TextView getkodebilling = (TextView) findViewById(R.id.kodebilling);
                            getkodebilling.setText(respon.getString("KodeBilling"));

                            String tgl = respon.getString("TglBerlaku");
                            String jam = respon.getString("JamBerlaku");
                            String amount = respon.getString("Amount");
                            String tipebayar = respon.getString("JenisBayar");
                            TextView txtjeniskode = (TextView) findViewById(R.id.ketBilling);
                            // The panel's label comes from the server's JenisBayar here. In the
                            // getpaymentcode path it comes from the button the user pressed
                            // instead.
                            txtjeniskode.setText(tipebayar);

                            TextView getmasaberlaku = (TextView) findViewById(R.id.masaberlaku);

                            TextView txttagihan = (TextView) findViewById(R.id.totalTagihan);
                            // Amount is shown exactly as the server sent it, without the rounding
                            // and NumberFormat grouping used on the status 1 path.
                            txttagihan.setText("Jumlah Tagihan : " + amount);
                            getmasaberlaku.setText("Tanggal : " + tgl + " Jam " + jam);

                        } else {
                            // Codes 1000 to 1009 return the user to the entry panel with their
                            // inputs kept, and show the matching fixed dialog from pesan.
                            if (Integer.parseInt(getstatus) >= 1000 && Integer.parseInt(getstatus) <= 1009) {
                                findViewById(R.id.progressLoading).setVisibility(View.GONE);
                                findViewById(R.id.tahap1).setVisibility(View.VISIBLE);
                                pesan(Integer.parseInt(getstatus));

                            } else {
                                // For any other status, the server's Deskripsi text is shown and
                                // all five inputs are cleared. If Deskripsi itself is missing, the
                                // catch block runs instead.
                                findViewById(R.id.progressLoading).setVisibility(View.GONE);
                                findViewById(R.id.tahap1).setVisibility(View.VISIBLE);
                                String deskripsi = respon.getString("Deskripsi");
                                showErrorMessage(deskripsi);
                                getKdWil.setText("");
                                getKdAngka.setText("");
                                getKdSeri.setText("");
                                getNIK.setText("");
                                getNoka.setText("");

                            }
                        }
                    } catch (JSONException e) {
                        // A missing key can throw after tahap2 or tahap6 has already been made
                        // visible, for example when Merk is absent after the status 1 branch has
                        // shown tahap2. Both panels are therefore hidden again before tahap1 is
                        // restored.
                        e.printStackTrace();
                        findViewById(R.id.progressLoading).setVisibility(View.GONE);
                        findViewById(R.id.tahap2).setVisibility(View.GONE);
                        findViewById(R.id.tahap6).setVisibility(View.GONE);
                        findViewById(R.id.tahap1).setVisibility(View.VISIBLE);
                        showErrorMessage(e.getMessage());
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure or non-JSON reply restores the entry panel and shows
                    // Volley's own message text.
                    findViewById(R.id.progressLoading).setVisibility(View.GONE);
                    findViewById(R.id.tahap1).setVisibility(View.VISIBLE);
                    showErrorMessage(error.getMessage());
                    error.printStackTrace();
                }
            });

            // The request is queued on the queue obtained from MySingleton; the panels change only
            // later, inside the listeners above.
            MySingleton.getmInstance(this).addToRequestque(json);

        }
        else
        {
            // When offline, no request is made and the panels stay as they are.
            showErrorMessage("Anda tidak terhubung dengan Internet !");
            return;

        }
    }

    /**
     * Only visibility changes here, so the step-one inputs keep their values and can be sent
     * again.
     */
    public void closeTahap2(View view) {
        findViewById(R.id.tahap2).setVisibility(View.GONE);
        findViewById(R.id.tahap1).setVisibility(View.VISIBLE);
        TextView tahapan = (TextView) findViewById(R.id.tahapan);
        TextView subtahapan = (TextView) findViewById(R.id.subtahapan);
        tahapan.setText("Tahap I");
        subtahapan.setText("Masukkan Data Kepemilikan dan KBM");
    }

    public void backToHome() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * Moves from the vehicle details to the already-filled amounts panel; no request is made,
     * because openTahap2 filled both panels.
     */
    public void openTahap3(View view) {
        findViewById(R.id.tahap2).setVisibility(View.GONE);
        findViewById(R.id.tahap3).setVisibility(View.VISIBLE);
        TextView tahapan = (TextView) findViewById(R.id.tahapan);
        TextView subtahapan = (TextView) findViewById(R.id.subtahapan);
        tahapan.setText("Tahap III");
        subtahapan.setText("Ketetapan Pajak, SWDKLLJ dan PNBP POLRI");
    }

    public void closeTahap3(View view) {
        findViewById(R.id.tahap3).setVisibility(View.GONE);
        findViewById(R.id.tahap2).setVisibility(View.VISIBLE);
        TextView tahapan = (TextView) findViewById(R.id.tahapan);
        TextView subtahapan = (TextView) findViewById(R.id.subtahapan);
        tahapan.setText("Tahap II");
        subtahapan.setText("Informasi KBM");
    }

    /**
     * Leads to the payment-choice panel, whose buttons call getcodebayar, getcodeva or
     * typesmspayment.
     */
    public void openTahap4(View view) {
        findViewById(R.id.tahap3).setVisibility(View.GONE);
        findViewById(R.id.tahap4).setVisibility(View.VISIBLE);
        TextView tahapan = (TextView) findViewById(R.id.tahapan);
        TextView subtahapan = (TextView) findViewById(R.id.subtahapan);
        tahapan.setText("Tahap IV");
        subtahapan.setText("PILIH CARA PEMBAYARAN");
    }

    public void backtoTahap3(View view) {
        findViewById(R.id.tahap4).setVisibility(View.GONE);
        findViewById(R.id.tahap3).setVisibility(View.VISIBLE);
        TextView tahapan = (TextView) findViewById(R.id.tahapan);
        TextView subtahapan = (TextView) findViewById(R.id.subtahapan);
        tahapan.setText("Tahap III");
        subtahapan.setText("Ketetapan Pajak, SWDKLLJ dan PNBP POLRI");
    }

    /**
     * Starts MainActivity with the text "Pembayaran Tahap 1" under AlarmClock.EXTRA_MESSAGE as the
     * extra key. finish() is not called, so this activity stays in the back stack.
     */
    public void selesai(View view) {
        Intent intent = new Intent(this, MainActivity.class);
        String message = "Pembayaran Tahap 1";
        intent.putExtra(android.provider.AlarmClock.EXTRA_MESSAGE, message);
        startActivity(intent);
    }

    /**
     * Requests a payment code for the vehicle in the step-one fields. Both listeners hide the
     * spinner and show either tahap5 again or the code panel tahap6.
     */
    public void getpaymentcode(View view) {
        if(isConnected()) {
            findViewById(R.id.progressLoading).setVisibility(View.VISIBLE);
            findViewById(R.id.tahap5).setVisibility(View.GONE);
            // The step-one fields are read again rather than the earlier reply, so whatever text
            // they hold now identifies the vehicle. The EditTexts are cast to TextView, their
            // superclass.
            TextView getKdWil = (TextView) findViewById(R.id.kdWil);
            TextView getKdAngka = (TextView) findViewById(R.id.kdAngka);
            TextView getKdSeri = (TextView) findViewById(R.id.kdSeri);
            TextView getNIK = (TextView) findViewById(R.id.isiNIK);
            TextView getNoka = (TextView) findViewById(R.id.isiNoka);
            String geturl ="";
            // 2 = virtual account, otherwise the regular billing code endpoint
            int typeopenpembayaran = Integer.parseInt(((TextView) findViewById(R.id.hiddenpilihanpembayaran)).getText().toString());
            // Only choice 2 uses the other endpoint. Choices 1 and 3, set by getcodebayar and
            // typesmspayment, both send the same query to esamjateng.php.
            if(typeopenpembayaran == 2) {
                geturl = MySingleton.urlesamnas + "sakpoleviavabni.php?na=" + Uri.encode(getKdWil.getText().toString()) + "&nb=" + Uri.encode(getKdAngka.getText().toString()) + "&nc=" + Uri.encode(getKdSeri.getText().toString()) + "&nik=" + Uri.encode(getNIK.getText().toString()) + "&noka=" + Uri.encode(getNoka.getText().toString());
            }
            else
            {
                 geturl = MySingleton.urlesamnas + "esamjateng.php?na=" + Uri.encode(getKdWil.getText().toString()) + "&nb=" + Uri.encode(getKdAngka.getText().toString()) + "&nc=" + Uri.encode(getKdSeri.getText().toString()) + "&nik=" + Uri.encode(getNIK.getText().toString()) + "&noka=" + Uri.encode(getNoka.getText().toString());
            }

            // The success path fills the same tahap6 panel that status 9 from openTahap2 fills,
            // but takes its label from ketBilling, which the chosen payment button has already
            // set.
            JsonObjectRequest json = new JsonObjectRequest(Request.Method.GET, geturl, (String) null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject respon) {
                    try {
                        String getstatus = respon.getString("Status");
                        if (Integer.parseInt(getstatus) == 1) {
                            findViewById(R.id.progressLoading).setVisibility(View.GONE);
                            findViewById(R.id.tahap6).setVisibility(View.VISIBLE);
                            TextView tahapan = (TextView) findViewById(R.id.tahapan);
                            TextView subtahapan = (TextView) findViewById(R.id.subtahapan);
                            tahapan.setText("Tahap IV");
                            // The subtitle reads "KODE BILLING" for every payment choice,
                            // including the virtual account.
                            subtahapan.setText("KODE BILLING");

                            TextView getkodebilling = (TextView) findViewById(R.id.kodebilling);
                            getkodebilling.setText(respon.getString("KodeBilling"));

                            String tgl = respon.getString("TglBerlaku");
                            String jam = respon.getString("JamBerlaku");
                            TextView getmasaberlaku = (TextView) findViewById(R.id.masaberlaku);

                            getmasaberlaku.setText("Tanggal : " + tgl + " Jam " + jam);

                        } else {
                            // Errors return the user to the bill panel tahap5, not to step one,
                            // and the inputs are not cleared, so the request can be retried.
                            if (Integer.parseInt(getstatus) >= 1000 && Integer.parseInt(getstatus) <= 1009) {
                                findViewById(R.id.progressLoading).setVisibility(View.GONE);
                                findViewById(R.id.tahap5).setVisibility(View.VISIBLE);
                                pesan(Integer.parseInt(getstatus));

                            } else {
                                findViewById(R.id.progressLoading).setVisibility(View.GONE);
                                findViewById(R.id.tahap5).setVisibility(View.VISIBLE);
                                String deskripsi = respon.getString("Deskripsi");
                                showErrorMessage(deskripsi);
                            }
                        }
                    } catch (JSONException e) {
                        // KodeBilling or the validity fields can be missing after tahap6 is
                        // already visible, so it is hidden again before tahap5 is restored.
                        e.printStackTrace();
                        findViewById(R.id.progressLoading).setVisibility(View.GONE);
                        findViewById(R.id.tahap6).setVisibility(View.GONE);
                        findViewById(R.id.tahap5).setVisibility(View.VISIBLE);
                        showErrorMessage(e.getMessage());
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Unlike openTahap2, the Volley error text is not shown; a fixed contact
                    // message is shown instead.
                    findViewById(R.id.progressLoading).setVisibility(View.GONE);
                    findViewById(R.id.tahap5).setVisibility(View.VISIBLE);
                    showErrorMessage("Segera hubungi tim SAKPOLE");
                    error.printStackTrace();
                }
            });
            MySingleton.getmInstance(this).addToRequestque(json);

        }
        else
        {
            showErrorMessage("Anda tidak terhubung dengan Internet !");
        }
    }

    /**
     * Starts tahapan1pembayaranupdate2 without extras and without finishing this screen.
     */
    public void openPembayaran(View view) {
        // every way to pay goes on to the bank list; sakpolepayment needs the CODEFINET of the bank picked there
        Intent intent = new Intent(this, tahapan1pembayaranupdate2.class);
        startActivity(intent);
    }

    /**
     * super.onBackPressed() is not called, so Back never closes this activity or steps back
     * between panels. It starts MainActivity on top instead.
     */
    @Override
    public void onBackPressed()
    {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * Shows a text in a full-width, centred, untitled dialog. The dialog closes through its
     * btnclosemsg button or by cancelling it with Back or an outside touch.
     */
    public void showErrorMessage(String pesan) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogpesanerrorbytext);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams wlp = win.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.gravity = Gravity.CENTER;
        win.setAttributes(wlp);

        TextView pesanerror = (TextView) dialog.findViewById(R.id.txtpesanerror);
        pesanerror.setText(pesan);
        dialog.setCancelable(true);
        Button tutup = (Button) dialog.findViewById(R.id.btnclosemsg);
        dialog.show();

        tutup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }



    // Amount to add so the last two digits round up to the next multiple of 25
    public Integer getpembulatan(String str) {
        // Works only on the last two characters of the string, so the amount must be written in
        // plain decimal digits.
        int result = 0;
        int getstr = Integer.parseInt(str);
        // Zero and negative amounts get no rounding.
        if (getstr > 0) {
            // For example, "1201" gives "01" and a result of 24 (to 1225), "1240" gives 10, and
            // "1250" gives 0. "1200" gives "00", which matches no branch, so the result stays 0.
            String pecah = str.substring(str.length() - 2);
            int pembulatan = Integer.parseInt(pecah);
            if (pembulatan > 0 && pembulatan <= 25) {
                result = 25 - pembulatan;
            } else if (pembulatan > 25 && pembulatan <= 50) {
                result = 50 - pembulatan;
            } else if (pembulatan > 50 && pembulatan <= 75) {
                result = 75 - pembulatan;
            } else if (pembulatan > 75 && pembulatan <= 100) {
                result = 100 - pembulatan;
            }
        }
        return result;
    }
    public boolean isConnected(){
        // getActiveNetworkInfo returns null when there is no default network, and the null check
        // turns that into false.
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }
    /**
     * Stores choice "1" in the hidden view that getpaymentcode parses, sets the code label that
     * the tahap6 panel will show, and moves on to the bill panel.
     */
    public void getcodebayar(View view) {
        TextView hiddenpilihanpembayaran =(TextView)findViewById(R.id.hiddenpilihanpembayaran) ;
        hiddenpilihanpembayaran.setText("1");
        TextView txtjeniskode = (TextView) findViewById(R.id.ketBilling);
        txtjeniskode.setText("Kode Billing Anda");
        showTagihan();

    }
    /**
     * Choice "2" is the only value that makes getpaymentcode use the virtual-account endpoint.
     */
    public void getcodeva(View view) {
        TextView hiddenpilihanpembayaran =(TextView)findViewById(R.id.hiddenpilihanpembayaran) ;
        hiddenpilihanpembayaran.setText("2");
        TextView txtjeniskode = (TextView) findViewById(R.id.ketBilling);
        txtjeniskode.setText("Kode Virtual Account Anda");
        showTagihan();

    }

    /**
     * Choice "3" keeps the billing-code label and, in getpaymentcode, the same endpoint as choice
     * "1".
     */
    public void typesmspayment(View view) {
        TextView hiddenpilihanpembayaran = (TextView) findViewById(R.id.hiddenpilihanpembayaran);
        hiddenpilihanpembayaran.setText("3");
        TextView txtjeniskode = (TextView) findViewById(R.id.ketBilling);
        txtjeniskode.setText("Kode Billing Anda");
        showTagihan();

    }

    /**
     * The tahapan and subtahapan labels are not changed here, so the header still reads "Tahap IV"
     * on the bill panel.
     */
    public void showTagihan() {
        findViewById(R.id.tahap4).setVisibility(View.GONE);
        findViewById(R.id.tahap5).setVisibility(View.VISIBLE);
    }

    public void backtoTahap4(View view) {
        findViewById(R.id.tahap5).setVisibility(View.GONE);
        findViewById(R.id.tahap4).setVisibility(View.VISIBLE);
    }
    /**
     * Picks a dialog layout by status code. 1006 and 1007 share the same layout, and 9001 is the
     * notice shown on successful lookup in openTahap2.
     */
    private void pesan(Integer iderror) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (iderror == 1001) {
            dialog.setContentView(R.layout.dialogpesanerrorkbmblokir);
        } else if (iderror == 1002) {
            dialog.setContentView(R.layout.dialogpesanerrorperpanjangstnk);
        } else if (iderror == 1003) {
            dialog.setContentView(R.layout.dialogpesanerrorbelumwaktunyapu);
            TextView nopolpu = (TextView) dialog.findViewById(R.id.txtnopol);
            EditText getKdWil = (EditText) findViewById(R.id.kdWil);
            EditText getKdAngka = (EditText) findViewById(R.id.kdAngka);
            EditText getKdSeri = (EditText) findViewById(R.id.kdSeri);
            // Only the 1003 layout shows the plate, built from the step-one fields with spaces,
            // for example "KBm Nopol H 123 G".
            nopolpu.setText("KBm Nopol " + getKdWil.getText().toString() + " " + getKdAngka.getText().toString() + " " + getKdSeri.getText().toString());

        } else if (iderror == 1004) {
            dialog.setContentView(R.layout.dialogpesanerrortunggakan);
        } else if (iderror == 1005) {
            dialog.setContentView(R.layout.dialogpesanerrornjkb0);
        } else if (iderror == 1006) {
            dialog.setContentView(R.layout.dialogpesanerrorkategorikbm);
        } else if (iderror == 1007) {
            dialog.setContentView(R.layout.dialogpesanerrorkategorikbm);
        } else if (iderror == 1008) {
            dialog.setContentView(R.layout.dialogpesanerrorniknokatidakcocok);
        }
        else if (iderror == 1009) {
            dialog.setContentView(R.layout.dialogpesanerrorkbmtdkterdaftar);
        }
        else if (iderror == 1000) {
            dialog.setContentView(R.layout.dialogpesanerrorserverdown);
        }
        else if (iderror == 9001) {
            dialog.setContentView(R.layout.dialogpesancheckkbm);

        }
        Window win = dialog.getWindow();
        WindowManager.LayoutParams wlp = win.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.gravity = Gravity.CENTER;
        win.setAttributes(wlp);

        dialog.setCancelable(true);
        // Every layout chosen above must contain a btnclosemsg button, because a click listener is
        // attached to it for every code.
        Button tutup = (Button) dialog.findViewById(R.id.btnclosemsg);
        dialog.show();

        tutup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }
    /**
     * Shows a fixed instruction layout for multipayment in the same full-width, centred dialog
     * style as showErrorMessage; nothing is filled in from the reply.
     */
    public void opencarapembayaranmultipayment(View view) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogpesancarapembayaranmultipayment);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams wlp = win.getAttributes();
        wlp.width= WindowManager.LayoutParams.MATCH_PARENT;
        wlp.gravity= Gravity.CENTER;
        win.setAttributes(wlp);

        dialog.setCancelable(true);
        Button tutup = (Button) dialog.findViewById(R.id.btnclosemsg);
        dialog.show();

        tutup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Same as the multipayment dialog above, but with the transfer instruction layout.
     */
    public void opencarapembayarantransfer(View view) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogpesancarapembayarantransfer);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams wlp = win.getAttributes();
        wlp.width= WindowManager.LayoutParams.MATCH_PARENT;
        wlp.gravity= Gravity.CENTER;
        win.setAttributes(wlp);

        dialog.setCancelable(true);
        Button tutup = (Button) dialog.findViewById(R.id.btnclosemsg);
        dialog.show();

        tutup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

}
