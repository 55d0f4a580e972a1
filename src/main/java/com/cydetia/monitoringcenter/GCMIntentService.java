/*
 * Receives push messages and registration results from the GCM library, records them in static
 * fields on MobileActivity, and posts a notification for each message. onRegistered stores the
 * registration id that MobileActivity.getRegId later returns. onMessage updates the message count
 * and the message|i|k|t|v string, then builds a notification whose tap reopens Main with the same
 * five extras. MobileActivity.triggerMessage parses that intent the same way.
 */
package com.cydetia.monitoringcenter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.fenbedor.mobile.MobileActivity;

public class GCMIntentService extends GCMBaseIntentService {

	@Override
	protected void onRegistered(Context context, String registrationId) {
		// Registration finishes asynchronously after MobileActivity.serverRegister, so regId stays
		// empty until this runs.
		MobileActivity.regId = registrationId;
		Log.d("SecureNet", "registrationId received");
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		if (intent.getStringExtra("message") != null) {
			try{
				MobileActivity.messageCount++;
				// Absent extras are concatenated as the text "null", e.g. "Door
				// open|null|null|null|null".
				MobileActivity.messageStr = intent.getStringExtra("message")+"|"+intent.getStringExtra("i")+"|"+intent.getStringExtra("k")+"|"+intent.getStringExtra("t")+"|"+intent.getStringExtra("v");
			}catch(Exception ex){}

			generateNotification(context, intent);
		}
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
	}

	@Override
	public void onError(Context context, String errorId) {
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		// Returning false tells the GCM library not to retry after this error.
		return false;
	}

	private static void generateNotification(Context context, Intent intent) {
		int icon = R.drawable.icon;
		long when = System.currentTimeMillis();

		String message = intent.getStringExtra("message");

		NotificationManager notificationManager = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, message, when);

		String title = context.getString(R.string.app_name);

		Intent notificationIntent = new Intent(context, Main.class);
		// set intent so it does not start a new activity
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.putExtra("message", intent.getStringExtra("message"));
		notificationIntent.putExtra("i",  intent.getStringExtra("i"));
		notificationIntent.putExtra("k",  intent.getStringExtra("k"));
		notificationIntent.putExtra("t",  intent.getStringExtra("t"));
		notificationIntent.putExtra("v",  intent.getStringExtra("v"));
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
		// extras, so a tap opens Main with the latest message.
		PendingIntent contentIntent =
				PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, title, message, contentIntent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// Play default notification sound
		notification.defaults |= Notification.DEFAULT_SOUND;

		// Use default vibration
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		// Id 0 means each new message replaces the previous notification.
		notificationManager.notify(0, notification);      

	}

}
