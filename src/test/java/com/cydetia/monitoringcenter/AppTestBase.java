/*
 * Base for Robolectric tests of Main, with ShadowMobileActivity replacing MobileActivity's native
 * methods. Static state shared with the native side is reset before every test, and helpers launch
 * Main with or without push extras.
 */
package com.cydetia.monitoringcenter;

import android.content.Intent;

import com.fenbedor.mobile.MobileActivity;
import com.fenbedor.mobile.ShadowMobileActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Starts Main as the launcher does; static state shared with the native side starts afresh. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobileActivity.class)
public abstract class AppTestBase {
    /**
     * JUnit runs this before each test in every subclass; these statics outlive activities, so
     * without it one test's counts, ids and recorded calls would carry into the next.
     */
    @Before
    public void resetStatics() {
        MobileActivity.messageCount = 0;
        MobileActivity.messageStr = "";
        MobileActivity.regId = "";
        MobileActivity.lpMessage = "";
        MobileActivity.admAvailable = false;
        SDLActivity.mIsPaused = false;
        ShadowMobileActivity.callBacks.clear();
        ShadowMobileActivity.audio.clear();
    }

    /**
     * setup() drives the activity through create, start, resume and visible.
     */
    static ActivityController<Main> launch(Intent intent) {
        return Robolectric.buildActivity(Main.class, intent).setup();
    }

    static ActivityController<Main> launch() {
        return launch(new Intent(Intent.ACTION_MAIN));
    }

    /**
     * Same extras as a push carries; tests expect getMessageStr to join them as "door|1|2|3|4".
     */
    static Intent messageIntent(String message) {
        return new Intent().putExtra("message", message).putExtra("i", "1").putExtra("k", "2")
                .putExtra("t", "3").putExtra("v", "4");
    }
}
