/*
 * Shows a short closing screen and one second after creation ends it: from Lollipop on, the whole
 * task is finished and removed from recents; before that, only this activity finishes.
 */
package com.selvitro.yoh316_dombajc.androidesamsatjateng;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

public class pagematursuwun extends AppCompatActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagematursuwun);

        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                getfinish();

            }

            private void getfinish() {
                // finishAndRemoveTask exists only from API 21, hence the version check.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                    finishAndRemoveTask();
                }else{
                    finish();
                }

            }
        }, 1000);

    }

}
