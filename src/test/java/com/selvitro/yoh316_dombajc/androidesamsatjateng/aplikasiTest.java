/*
 * Robolectric tests of app start and the main menu. They check that the splash screen hands over
 * to MainActivity after about three seconds, that each menu button opens its screen, and that Back
 * opens pagematursuwun, which finishes after a second. Time is driven by idling the main looper,
 * and started activities are read with bantuan.layarBerikut.
 */
package com.selvitro.yoh316_dombajc.androidesamsatjateng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Job 1 dan 2: splash lalu menu utama
@RunWith(RobolectricTestRunner.class)
public class aplikasiTest {

    @Test
    public void splashMembukaMenuSetelahTigaDetik() {
        // animasi splash ikut memajukan jam: hitung 3 detik dari saat dibuka
        long dibuka = SystemClock.uptimeMillis();
        splashscreen splash = Robolectric.buildActivity(splashscreen.class).setup().get();
        // Idles until 2.9 s after opening; for example, if setup already moved the clock 500 ms,
        // this idles 2400 ms, and no activity may have started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(dibuka + 2900 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Another 200 ms reaches 3.1 s, past the three-second handover.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), bantuan.layarBerikut(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tombolMenuMembukaLayarnya() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Takes the root of activity_main; its first four children must be the buttons, in the
        // same order as layar.
        ViewGroup tombol = (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        Class<?>[] layar = {bayarpkbtahap1.class, pagefindkodebayar.class, pageetbppb.class, pagelokasi.class};
        for (int i = 0; i < layar.length; i++) {
            tombol.getChildAt(i).performClick();
            // layarBerikut consumes the started intent, so each round sees only its own click.
            assertEquals(layar[i].getName(), bantuan.layarBerikut(menu));
        }
    }

    @Test
    public void kembaliMenutupAplikasiSetelahSatuDetik() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu.onBackPressed();
        assertEquals(pagematursuwun.class.getName(), bantuan.layarBerikut(menu));
        pagematursuwun terimakasih = Robolectric.buildActivity(pagematursuwun.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(terimakasih.isFinishing());
    }
}
