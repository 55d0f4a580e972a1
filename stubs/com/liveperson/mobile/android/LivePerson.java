// Stand-in for the LivePerson chat SDK, which no registry serves: it keeps the context and skill
// and logs that the chat was opened.
package com.liveperson.mobile.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class LivePerson {
    static Context context;
    static String skill;

    public static void init(Activity activity) {
        context = activity;
    }

    public static void setSkill(String name) {
        skill = name;
    }

    public static void open(Activity activity) {
        Log.i("LivePerson", "chat opened, skill " + skill);
    }
}
