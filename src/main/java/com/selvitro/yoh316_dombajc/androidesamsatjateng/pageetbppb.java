/*
 * Runs the billing-code screen, where a typed billing code is checked with the server and then
 * either fetched as a PDF through the system DownloadManager or shown as a QR image. cekunduhan
 * and getqrcode both require at least 16 characters and send the same Volley GET with part=cek. On
 * Status 1, cekunduhan hands off to unduhpdf, which asks again with part=unduh and enqueues the
 * returned file name via DownloadData. Each flow shows R.id.progressLoading when its request
 * starts and hides it when that flow ends. downloadManager and downloadReference are written by
 * DownloadData and read by downloadReceiver, so the receiver can only act once DownloadData has
 * run.
 */
package com.selvitro.yoh316_dombajc.androidesamsatjateng;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.AlarmClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class pageetbppb extends AppCompatActivity {

    /**
     * Id returned by DownloadManager.enqueue in DownloadData; the receiver compares each
     * completion broadcast against it, so only the most recent download started here is handled.
     */
    long downloadReference;
    /**
     * Assigned only inside DownloadData; downloadReceiver dereferences it, which relies on a
     * download having been enqueued first.
     */
    DownloadManager downloadManager;
    /**
     * Lets unduhpdf register downloadReceiver at most once, and lets onDestroy unregister only a
     * receiver that was actually registered, since unregistering an unknown receiver throws
     * IllegalArgumentException.
     */
    boolean receiverterdaftar = false;
    private ProgressDialog pDialog;
    /**
     * Built by onCreateDialog and updated by DownloadFileAsync.onProgressUpdate, so that dialog
     * must exist before any progress is published.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Dialog id that DownloadFileAsync passes to showDialog and dismissDialog; onCreateDialog maps
     * it to the horizontal progress dialog.
     */
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pageetbppb);
        TextView esamsatjateng = (TextView) findViewById(R.id.title);
        // Loads the title typeface from the app's assets folder on each creation of the activity.
        Typeface custom_font1 = Typeface.createFromAsset(getAssets(), "fonts/bo.ttf");
        esamsatjateng.setTypeface(custom_font1);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_DOWNLOAD_PROGRESS:
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage("Downloading file");
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                return mProgressDialog;
            default:
                return null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded by the flag because the receiver is only registered after a successful
        // part=unduh response.
        if (receiverterdaftar) unregisterReceiver(downloadReceiver);
    }

    public void resetkodebilling(View view)
    {
        // Returns to MainActivity with a fixed text under the AlarmClock.EXTRA_MESSAGE key, used
        // here only as an extra name.
        Intent intent = new Intent(this, MainActivity.class);
        String message = "Pembayaran Tahap 1";
        intent.putExtra(AlarmClock.EXTRA_MESSAGE, message);
        startActivity(intent);
    }

    /**
     * First step of the PDF flow: validates the field, then sends the part=cek request; on success
     * it calls unduhpdf and leaves the spinner visible until that second request ends.
     */
    public void cekunduhan(View view)
    {
        if(isConnected())
        {
            EditText getbilling = (EditText)findViewById(R.id.txtkodebilling);

            // Only inputs of 16 or more characters pass; for example a 15-character code shows the
            // error and refocuses the field, and the empty case is already covered by the second
            // test.
            if((getbilling.length() == 0) || (getbilling.length() < 16))
            {
                showErrorMessage("Masukkan Kode Billing anda !");
                getbilling.requestFocus();
            }
            else
            {
                findViewById(R.id.progressLoading).setVisibility(View.VISIBLE);
                // The billing code is URI-encoded so characters such as & or spaces cannot alter
                // the query string.
                String geturl = MySingleton.urlesamnas + "getpdfetbpkb.php?part=cek&na=h&nb=4236&nc=GP&billing="+Uri.encode(getbilling.getText().toString());
                JsonObjectRequest json = new JsonObjectRequest(Request.Method.GET, geturl, (String)null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject respon) {
                        try {
                            String getstatus = respon.getString("Status");
                            // Status arrives as a string; only a value that parses to exactly 1
                            // counts as success, and any other number shows the server's Deskripsi
                            // text.
                            if(Integer.parseInt(getstatus) == 1)
                            {
                                unduhpdf(view);
                            }
                            else
                            {
                                String deskripsi = respon.getString("Deskripsi");
                                Toast.makeText(getBaseContext(), deskripsi, Toast.LENGTH_SHORT).show();
                                findViewById(R.id.progressLoading).setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            // On a missing key or malformed JSON only the spinner is hidden; the
                            // user sees no message.
                            e.printStackTrace();
                            findViewById(R.id.progressLoading).setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(pageetbppb.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                        error.printStackTrace();
                        findViewById(R.id.progressLoading).setVisibility(View.GONE);
                    }
                });

                // Queued on the shared Volley queue from MySingleton; Volley delivers both
                // callbacks on the main thread, so they can touch views directly.
                MySingleton.getmInstance(this).addToRequestque(json);
            }
        }
        else
        {
            showErrorMessage("Anda tidak terhubung ke Internet !");
        }
    }

    /**
     * Second step of the PDF flow; it rereads the field without the 16-character check, so it
     * relies on cekunduhan having validated the code.
     */
    public void unduhpdf(View view)
    {
        if(isConnected())
        {
            TextView getbilling = (TextView)findViewById(R.id.txtkodebilling);
            String geturl = MySingleton.urlesamnas + "getpdfetbpkb.php?part=unduh&na=h&nb=4236&nc=GP&billing="+Uri.encode(getbilling.getText().toString());
            JsonObjectRequest json = new JsonObjectRequest(Request.Method.GET, geturl, (String)null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject respon) {
                    try {
                        String getstatus = respon.getString("Status");
                        if(Integer.parseInt(getstatus) == 1)
                        {
                            // Enqueues the download first and registers the completion receiver
                            // right after; the flag keeps repeated downloads from registering it
                            // twice.
                            DownloadData(respon.getString("NamaFile"), view);
                            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                            if (!receiverterdaftar) registerReceiver(downloadReceiver, filter);
                            // Stays true until the activity is destroyed.
                            receiverterdaftar = true;
                            // Shown as soon as the request is enqueued with DownloadManager,
                            // before the transfer itself completes.
                            Toast.makeText(getBaseContext(), respon.getString("NamaFile")+" telah berhasil di download !", Toast.LENGTH_SHORT).show();
                            findViewById(R.id.progressLoading).setVisibility(View.GONE);
                        }
                        else
                        {
                            String deskripsi = respon.getString("Deskripsi");
                            Toast.makeText(getBaseContext(), deskripsi, Toast.LENGTH_SHORT).show();
                            findViewById(R.id.progressLoading).setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        findViewById(R.id.progressLoading).setVisibility(View.GONE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(pageetbppb.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    error.printStackTrace();
                    findViewById(R.id.progressLoading).setVisibility(View.GONE);
                }
            });

            MySingleton.getmInstance(this).addToRequestque(json);
        }
        else
        {
            showErrorMessage("Anda tidak terhubung ke Internet !");
        }
    }

    /**
     * Receives every ACTION_DOWNLOAD_COMPLETE broadcast, including ones for unrelated downloads,
     * so the id check filters them; a broadcast without the id extra yields -1.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            if( downloadReference == referenceId ){

                // Reads the finished download one byte at a time, casting each byte to a char,
                // through an AutoCloseInputStream whose close also releases the
                // ParcelFileDescriptor.
                StringBuffer strContent = new StringBuffer("");

                try {
                    ParcelFileDescriptor file =
                            downloadManager.openDownloadedFile(downloadReference);
                    FileInputStream fileInputStream =
                            new ParcelFileDescriptor.AutoCloseInputStream(file);

                    int read = -1 ;
                    while (( read = fileInputStream.read()) != -1) {
                        strContent.append((char)read);
                    }
                    fileInputStream.close();
                } catch (FileNotFoundException e) {
                    // Thrown by openDownloadedFile when the download has no stored file; it is
                    // only logged.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Builds the file URL as MySingleton.urlesamnas + "eTBPKB/" + namafile and enqueues it. It
     * stores the manager and id in fields for downloadReceiver and returns the same id. With no
     * destination set, the system picks where the file is kept.
     */
    private long DownloadData(String namafile, View v) {

        // Create request for android download manager
        downloadManager = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(MySingleton.urlesamnas + "eTBPKB/"+namafile));
        request.setTitle(namafile);
        request.setDescription("Bukti Pembayaran Tahunan");
        // Keeps the notification visible during the transfer and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        downloadReference = downloadManager.enqueue(request);

        return downloadReference;
    }

    /**
     * Only MEDIA_MOUNTED counts as writable; a read-only mount returns false.
     */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Unlike the writable check, this also accepts a read-only mount.
     */
    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    public void showErrorMessage(String pesan)
    {
        Toast toast = Toast.makeText(this, pesan, Toast.LENGTH_LONG);
        // Places the long toast near the top of the screen, offset 25 px horizontally and 400 px
        // down.
        toast.setGravity(Gravity.TOP, 25, 400);

        toast.show();
    }

    /**
     * Returns true only when an active network exists and reports connected; getActiveNetworkInfo
     * returns null with no default network. This says nothing about whether the server can be
     * reached.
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
     * Uses the same validation and part=cek request as cekunduhan, but on success it shows the
     * typed code as a QR image in a dialog instead of downloading.
     */
    public void getqrcode(View view)
    {
        if(isConnected())
        {
            // Declared final so the anonymous response listener can read the typed code.
            final EditText getbilling = (EditText)findViewById(R.id.txtkodebilling);

            if((getbilling.length() == 0) || (getbilling.length() < 16))
            {
                showErrorMessage("Masukkan Kode Billing anda !");
                getbilling.requestFocus();
            }
            else
            {
                findViewById(R.id.progressLoading).setVisibility(View.VISIBLE);
                String geturl = MySingleton.urlesamnas + "getpdfetbpkb.php?part=cek&na=h&nb=4236&nc=GP&billing="+Uri.encode(getbilling.getText().toString());
                JsonObjectRequest json = new JsonObjectRequest(Request.Method.GET, geturl, (String)null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject respon) {
                        try {
                            String getstatus = respon.getString("Status");
                            if(Integer.parseInt(getstatus) == 1)
                            {
                                AlertDialog.Builder builder = new AlertDialog.Builder(pageetbppb.this);
                                builder.setNegativeButton("TUTUP", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        findViewById(R.id.progressLoading).setVisibility(View.GONE);
                                    }
                                });
                                // Dismissal covers back presses and outside taps as well as the
                                // TUTUP button, so the spinner is hidden however the dialog
                                // closes.
                                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        findViewById(R.id.progressLoading).setVisibility(View.GONE);
                                    }
                                });
                                AlertDialog dialog = builder.create();
                                View dialogLayout = getLayoutInflater().inflate(R.layout.viewqrcodebilling, null);
                                dialog.setView(dialogLayout);
                                // Requested before show(), because window features must be
                                // requested before the dialog installs its content.
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                                MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
                                try {
                                    // Encodes the exact typed text as an 800 by 800 QR matrix; on
                                    // WriterException the image stays empty and the dialog is
                                    // still shown.
                                    BitMatrix bitMatrix = multiFormatWriter.encode(getbilling.getText().toString(), BarcodeFormat.QR_CODE, 800, 800);
                                    BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                                    Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
                                    ImageView imgview = (ImageView)dialogLayout.findViewById(R.id.loadqrcode);
                                    imgview.setImageBitmap(bitmap);
                                } catch (WriterException e) {
                                    e.printStackTrace();
                                }

                                dialog.show();
                            }
                            else
                            {
                                String deskripsi = respon.getString("Deskripsi");
                                Toast.makeText(getBaseContext(), deskripsi, Toast.LENGTH_SHORT).show();
                                findViewById(R.id.progressLoading).setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            findViewById(R.id.progressLoading).setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(pageetbppb.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                        error.printStackTrace();
                        findViewById(R.id.progressLoading).setVisibility(View.GONE);
                    }
                });

                MySingleton.getmInstance(this).addToRequestque(json);
            }
        }
        else
        {
            showErrorMessage("Anda tidak terhubung ke Internet !");
        }
    }

    /**
     * Takes aurl[0] as the source URL and aurl[1] as the file name under the public Downloads
     * folder. It shows the progress dialog before starting, copies the data on a background thread
     * while publishing percentages, then dismisses the dialog and tries to open the file as a PDF.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            showDialog(DIALOG_DOWNLOAD_PROGRESS);
        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;

            try {

                URL url = new URL(aurl[0]);
                URLConnection conexion = url.openConnection();
                // getContentLength returns -1 when the server sends no length; the value is used
                // as the percentage denominator below.
                conexion.connect();

                int lenghtOfFile = conexion.getContentLength();

                InputStream input = new BufferedInputStream(url.openStream());
                // The path built here must match the one onPostExecute checks, or the finished
                // file will not be found.
                OutputStream output = new FileOutputStream(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + aurl[1]);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Percent of bytes so far; for example 512 of 2048 bytes gives (512*100)/2048
                    // = 25, and multiplying before dividing keeps the long from truncating to 0.
                    publishProgress(""+(int)((total*100)/lenghtOfFile));
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {}
            return aurl[1];

        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Progress travels as a string because of the task's generic types and is parsed back
            // to an int here.
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }


        @Override
        protected void onPostExecute(String filename) {
            dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
            // Rebuilds the same Downloads path used in doInBackground.
            File pdfFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)  +"/"+filename);
            if (pdfFile.exists()) {
                Uri path = Uri.fromFile(pdfFile);
                Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                pdfIntent.setDataAndType(path, "application/pdf");
                pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                try{
                    startActivity(pdfIntent);
                }catch(ActivityNotFoundException e){
                    Toast toast = Toast.makeText(pageetbppb.this, "NO APPLICATION AVAILABLE TO VIEW PDF !", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP, 25, 400);
                    toast.show();
                }
            }
            else
            {
                Toast toast = Toast.makeText(pageetbppb.this, "FILE TIDAK DAPAT DI KETEMUKAN !", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 25, 400);
                toast.show();
            }
        }
    }
}
