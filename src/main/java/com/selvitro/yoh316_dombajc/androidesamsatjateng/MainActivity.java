/*
 * Main menu: onCreate shows activity_main, and each of four public methods taking a View starts
 * one screen. aplikasiTest reaches these methods by clicking the menu buttons, and Back is
 * redirected to a farewell screen.
 */
package com.selvitro.yoh316_dombajc.androidesamsatjateng;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public void openbayarpkb(View view) {
        startActivity(new Intent(this, bayarpkbtahap1.class));
    }

    public void openfindkodebayar(View view) {
        startActivity(new Intent(this, pagefindkodebayar.class));
    }

    public void openetbpkb(View view) {
        startActivity(new Intent(this, pageetbppb.class));
    }

    public void openlokasi(View view) {
        startActivity(new Intent(this, pagelokasi.class));
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back keeps this menu alive and opens
        // pagematursuwun instead. aplikasiTest shows that screen finishing itself after one
        // second.
        startActivity(new Intent(this, pagematursuwun.class));
    }
}
