/*
 * Shows a full-screen splash with no title bar, animated text and logos, then after splashInterval
 * milliseconds starts MainActivity and finishes itself. The delayed start is posted on a handler
 * field so onDestroy can remove it, which keeps MainActivity from opening if the splash is
 * destroyed first.
 */
package com.selvitro.yoh316_dombajc.androidesamsatjateng;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

public class splashscreen extends AppCompatActivity {

    /**
     * Delay in milliseconds before MainActivity opens: 3000 is three seconds.
     */
    private static  int splashInterval = 3000;
    private Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because the window refuses feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splashscreen);

        TextView esamsatjateng = (TextView) findViewById(R.id.textView4);
        TextView di = (TextView) findViewById(R.id.textView11);
        TextView selamatdatang = (TextView) findViewById(R.id.textView13);
        ImageView jr = (ImageView) findViewById(R.id.jr);
        ImageView jateng = (ImageView) findViewById(R.id.jateng);
        ImageView polda = (ImageView) findViewById(R.id.polda);

        // animation
        Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_down);
        Animation bounce =
                AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);

        // start animation
        esamsatjateng.startAnimation(animFadein);
        di.startAnimation(animFadein);
        selamatdatang.startAnimation(animFadein);
        jr.startAnimation(bounce);
        jateng.startAnimation(bounce);
        polda.startAnimation(bounce);

        // Loading Font Face
        Typeface custom_font1 = Typeface.createFromAsset(getAssets(), "fonts/nc.ttf");
        Typeface custom_font2 = Typeface.createFromAsset(getAssets(), "fonts/bo.ttf");
        // Apply the custom Font to txt
        esamsatjateng.setTypeface(custom_font2);
        di.setTypeface(custom_font1);
        selamatdatang.setTypeface(custom_font1);

        handler.postDelayed(new Runnable() {
            /*
            * Show the splash screen, then open MainActivity
            * after splashInterval milliseconds
             */
            @Override
            public void run() {

                Intent i = new Intent(splashscreen.this, MainActivity.class);
                startActivity(i);
                // Finishing takes the splash off the back stack, so Back from MainActivity does
                // not return here.
                finish();

            }
        }, splashInterval );


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message on this handler, cancelling the
        // delayed launch.
        handler.removeCallbacksAndMessages(null);
    }
}
