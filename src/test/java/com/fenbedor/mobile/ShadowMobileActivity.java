/*
 * Replaces MobileActivity's static native methods with recorders, so tests read the strings and
 * audio blocks meant for native code. Copy-on-write lists allow PCMRecorder's thread to add blocks
 * while the test thread reads them.
 */
package com.fenbedor.mobile;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Test-only: records what reaches MobileActivity's native side. */
@Implements(MobileActivity.class)
public class ShadowMobileActivity extends ShadowActivity {
    public static final List<String> callBacks = new CopyOnWriteArrayList<>();
    public static final List<byte[]> audio = new CopyOnWriteArrayList<>();

    @Implementation
    protected static void nativeCallBack(String msg) {
        callBacks.add(msg);
    }

    @Implementation
    protected static void nativeSendAudioData(byte[] data) {
        audio.add(data);
    }
}
