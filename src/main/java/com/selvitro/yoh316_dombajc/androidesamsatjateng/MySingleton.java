/*
 * Holds one process-wide Volley RequestQueue behind a lazily created instance, plus the server
 * base URL that the tests build request paths from.
 */
package com.selvitro.yoh316_dombajc.androidesamsatjateng;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class MySingleton {
    // alamat server esamnas, dibaca sekali dari setting esamnas.url
    public static final String urlesamnas = System.getProperty("esamnas.url", "http://203.0.113.10:88/esamnas/");

    private static MySingleton mInstance;
    private RequestQueue requestQueue;

    private MySingleton(Context context) {
        // The application context is kept instead of the caller's, so the long-lived queue holds
        // no activity.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so two first calls cannot build two queues; after the first call, the context
     * argument is ignored.
     */
    public static synchronized MySingleton getmInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MySingleton(context);
        }
        return mInstance;
    }

    public <T> void addToRequestque(Request<T> request) {
        requestQueue.add(request);
    }
}
