/*
 * Tests push registration and delivery: the registration id reaching getRegId, no registration
 * without Google services or when ADM is available, counting pushes with one replaced
 * notification, and counting a notification tap on a running Main.
 */
package com.cydetia.monitoringcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.fenbedor.mobile.MobileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

public class PushTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
    private final GCMIntentService service = Robolectric.buildService(GCMIntentService.class).create().get();

    /**
     * Installing this package lets GCMRegistrar.checkDevice pass.
     */
    private void installGsf() {
        PackageInfo gsf = new PackageInfo();
        gsf.packageName = "com.google.android.gsf";
        shadowOf(app.getPackageManager()).installPackage(gsf);
    }

    @Test
    public void registrationIdReachesGetRegId() throws Exception {
        installGsf();
        launch();
        MobileActivity.serverRegister("sender");

        Intent registration = shadowOf(app).getNextStartedService();
        // Hands the registration intent to a service; IntentService handles it on a worker thread,
        // so the loop below polls up to 200 times at 10 ms.
        Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
        for (int i = 0; i < 200 && MobileActivity.getRegId().isEmpty(); i++) Thread.sleep(10);
        assertFalse(MobileActivity.getRegId().isEmpty());
        // The id must match the random one carried in the intent.
        assertEquals(registration.getStringExtra("registration_id"), MobileActivity.getRegId());
    }

    @Test
    public void noRegistrationWithoutGcmSupportOrWithAdm() {
        launch();
        // Without that package registration is expected to start no service and log the exception
        // instead.
        MobileActivity.serverRegister("sender");
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(ShadowLog.getLogsForTag("SecureNet").stream().anyMatch(l -> l.msg.contains("GCM Register exception")));

        installGsf();
        // With ADM available, no GCM registration starts even though the package is now present.
        MobileActivity.admAvailable = true;
        MobileActivity.serverRegister("sender");
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("", MobileActivity.getRegId());
    }

    @Test
    public void pushIsCountedAndReplacesTheNotification() {
        // An intent without "message" is neither counted nor notified.
        service.onMessage(service, new Intent().putExtra("i", "1"));
        assertEquals(0, MobileActivity.getMessageCount(false));
        assertEquals(0, notifications.size());

        service.onMessage(service, messageIntent("first"));
        // Missing k, t and v are expected to read as "null" in the message string, and the second
        // push replaces the first notification.
        service.onMessage(service, new Intent().putExtra("message", "second").putExtra("i", "9"));
        assertEquals(2, MobileActivity.getMessageCount(false));
        assertEquals("second|9|null|null|null", MobileActivity.getMessageStr());
        assertEquals(1, notifications.size());
        Notification notification = notifications.getNotification(0);
        assertEquals(R.drawable.icon, notification.icon);
        assertEquals("Monitoring Center", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("second", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping opens Main with the latest push's extras.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Main.class.getName(), tap.getComponent().getClassName());
        assertEquals("9", tap.getStringExtra("i"));
    }

    @Test
    public void notificationTapOnRunningMainCountsOnResume() {
        ActivityController<Main> controller = launch();
        service.onMessage(service, messageIntent("motion"));
        // Clears the count and string so only the tap is counted below.
        MobileActivity.getMessageCount(true);
        MobileActivity.messageStr = "";

        controller.pause();
        // The tap reaches the running Main as a new intent and is expected to count on resume.
        controller.newIntent(shadowOf(notifications.getNotification(0).contentIntent).getSavedIntent());
        controller.resume();
        assertEquals(1, MobileActivity.getMessageCount(false));
        assertEquals("motion|1|2|3|4", MobileActivity.getMessageStr());
    }
}
