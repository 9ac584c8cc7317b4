/*
 * Shows a confirmation screen and, after a one-second delay posted on the main thread, starts
 * MainActivity; the delayed task does not finish this activity.
 */
package com.selvitro.yoh316_dombajc.androidesamsatjateng;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

public class pagematursuwunpayment extends AppCompatActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagematursuwunpayment);

        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                getfinish();

            }

            private void getfinish() {
                // intent ke halaman MainActivity
                Intent i = new Intent(pagematursuwunpayment.this, MainActivity.class);
                startActivity(i);


            }
        }, 1000);

    }

}
