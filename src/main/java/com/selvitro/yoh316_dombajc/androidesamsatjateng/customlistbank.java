/*
 * Turns a list of paramlistbankpembayaran entries into rows of the listbank layout. getView reuses
 * or inflates a row, fills five text fields from the entry and starts a Volley image request whose
 * reply sets the logo. The list is kept as given, so changes to it show only after the adapter is
 * told to refresh.
 */
package com.selvitro.yoh316_dombajc.androidesamsatjateng;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

import java.util.List;

public class customlistbank extends BaseAdapter {
    private Activity activity;
    private List<paramlistbankpembayaran> bankItems;

    public customlistbank(Activity activity, List<paramlistbankpembayaran> bankItems) {
        this.activity = activity;
        this.bankItems = bankItems;
    }

    @Override
    public int getCount() {
        return bankItems.size();
    }

    @Override
    public Object getItem(int position) {
        return bankItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so ids shift when entries are inserted ahead of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with attachToRoot false because ListView adds the row itself.
            convertView = LayoutInflater.from(activity).inflate(R.layout.listbank, parent, false);
        }
        paramlistbankpembayaran bank = bankItems.get(position);

        final ImageView logo = (ImageView) convertView.findViewById(R.id.logo_bank);
        // Cleared first so a recycled row does not keep showing the previous bank's logo while the
        // new one loads.
        logo.setImageBitmap(null);
        // A max width and height of 0 decode the image at full size, and RGB_565 uses two bytes
        // per pixel with no alpha. The error listener is null, so a failed load leaves the logo
        // blank.
        ImageRequest req = new ImageRequest(bank.getLogoBank(), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                logo.setImageBitmap(response);
            }
        }, 0, 0, ImageView.ScaleType.FIT_CENTER, Bitmap.Config.RGB_565, null);
        // Queued on the shared queue; Volley delivers the bitmap on the main thread, where setting
        // the ImageView is allowed.
        MySingleton.getmInstance(activity).addToRequestque(req);

        ((TextView) convertView.findViewById(R.id.nama_bank)).setText(bank.getNamaBank());
        ((TextView) convertView.findViewById(R.id.url_bank)).setText(bank.getUrl());
        ((TextView) convertView.findViewById(R.id.app_mobile)).setText(bank.getAppMobile());
        ((TextView) convertView.findViewById(R.id.codefinet)).setText(bank.getCodeFinet());
        ((TextView) convertView.findViewById(R.id.featuresakpolepayment)).setText(bank.getFeatureSakpolePayment());
        return convertView;
    }
}
