// Stand-in for the GCM client library's base service, which no registry serves: it hands the
// registration and message intents that the push service (GCMRegistrar's stand-in) sends to the
// app's callbacks.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
    static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    protected GCMBaseIntentService() {
        super("GCMIntentService");
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onDeletedMessages(Context context, int total);

    protected abstract void onError(Context context, String errorId);

    protected abstract boolean onRecoverableError(Context context, String errorId);

    @Override
    protected void onHandleIntent(Intent intent) {
        if (REGISTRATION.equals(intent.getAction())) {
            String registrationId = intent.getStringExtra("registration_id");
            GCMRegistrar.preferences(this).edit().putString("registration_id", registrationId).commit();
            onRegistered(this, registrationId);
        } else if (RECEIVE.equals(intent.getAction())) {
            onMessage(this, intent);
        }
    }
}
