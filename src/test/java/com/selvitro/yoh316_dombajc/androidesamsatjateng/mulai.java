/*
 * Runs the app from its splash activity under Robolectric: the splash is built, virtual time is
 * advanced so it can start its successor, and that successor is then built from the captured
 * intent and rendered to a bitmap.
 */
package com.selvitro.yoh316_dombajc.androidesamsatjateng;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

// Start aplikasi di Robolectric: splash, 3 detik, lalu layar berikutnya digambar ke target/mulai.png
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class mulai {

    @Test
    public void jalankan() throws Exception {
        bantuan.mulaiServer();
        Activity splash = Robolectric.buildActivity(splashscreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent berikutnya = shadowOf(splash).getNextStartedActivity();
        // The activity class is resolved by name from the intent's component. It is built with
        // that same intent, so extras set by the splash reach it.
        Activity layar = (Activity) Robolectric.buildActivity(Class.forName(berikutnya.getComponent().getClassName()).asSubclass(Activity.class), berikutnya).setup().get();
        System.out.println("Aktivitas: " + layar.getClass().getName());
        View tampilan = layar.getWindow().getDecorView();
        // The size is whatever the decor view has after setup(). A zero width or height makes
        // createBitmap throw.
        Bitmap gambar = Bitmap.createBitmap(tampilan.getWidth(), tampilan.getHeight(), Bitmap.Config.ARGB_8888);
        tampilan.draw(new Canvas(gambar));
        try (FileOutputStream out = new FileOutputStream("target/mulai.png")) {
            gambar.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
