// Stand-in for SDL's activity, which no registry serves: it only tracks whether the native app is
// paused, as the app's lifecycle calls it.
package org.libsdl.app;

import android.util.Log;

public class SDLActivity {
    public static boolean mIsPaused = false;

    public static void nativePause() {
        Log.d("SDL", "native app paused");
    }

    /** Starts the native app again, so the next pause pauses it again. */
    public static void startApp() {
        mIsPaused = false;
        Log.d("SDL", "native app started");
    }

    public void onDestroy() {
        Log.d("SDL", "native app destroyed");
    }
}
