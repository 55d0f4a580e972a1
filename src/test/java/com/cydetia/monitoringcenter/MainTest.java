/*
 * Tests Main as the MobileActivity host: a cold start from a notification, message and confirm
 * dialogs, the confirm callback to native, chat setup, device data, and how pause, resume and
 * destroy drive SDL and the process.
 */
package com.cydetia.monitoringcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import com.fenbedor.mobile.MobileActivity;
import com.fenbedor.mobile.ShadowMobileActivity;

import java.util.UUID;

import org.junit.Test;
import org.libsdl.app.SDLActivity;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

public class MainTest extends AppTestBase {

    @Test
    public void coldStartFromNotificationCountsItsMessage() {
        // Launching with push extras counts that message once.
        ActivityController<Main> controller = launch(messageIntent("door"));
        Main main = controller.get();

        assertSame(main, MobileActivity.me);
        assertFalse(main.getActionBar().isShowing());
        assertEquals(1, MobileActivity.getMessageCount(false));
        assertEquals("door|1|2|3|4", MobileActivity.getMessageStr());
        // A pause and resume must not count the same intent again; getMessageCount(true) is
        // expected to return 0 here.
        controller.pause().resume();
        assertEquals(1, MobileActivity.getMessageCount(false));
        assertEquals(0, MobileActivity.getMessageCount(true));
    }

    /**
     * Dialogs are posted through the main looper, so it must be idled before one is shown.
     */
    private static AlertDialog shownDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void messageBoxShowsTitleMessageAndOk() {
        launch();
        MobileActivity.showMessageBox("Title", "Body");
        AlertDialog dialog = shownDialog();

        assertEquals("Title", shadowOf(dialog).getTitle());
        assertEquals("Body", shadowOf(dialog).getMessage());
        // The message box shows only an "Ok" button; the negative one is hidden.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertEquals("Ok", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void confirmBoxOkReachesNativeAndCancelDoesNot() {
        launch();
        MobileActivity.showConfirmMessageBox("Delete", "Sure?");
        // Cancel sends nothing; Ok sends "UI_Confirm" exactly once.
        click(shownDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(ShadowMobileActivity.callBacks.isEmpty());

        MobileActivity.showConfirmMessageBox("Delete", "Sure?");
        click(shownDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("[UI_Confirm]", ShadowMobileActivity.callBacks.toString());
    }

    @Test
    public void chatOpensWithMainsSkill() {
        launch();
        MobileActivity.lpBeginChat();

        // The chat log line carries the skill, which is expected to be Mobile_Skill.
        assertTrue(ShadowLog.getLogsForTag("LivePerson").get(0).msg.contains("Mobile_Skill"));
    }

    @Test
    public void deviceNameAndFreshUuids() {
        assertEquals(Build.MODEL, MobileActivity.getDeviceName());
        String first = MobileActivity.getUUID();
        // A round trip through UUID.fromString proves canonical form, and a second call must
        // differ.
        assertEquals(first, UUID.fromString(first).toString());
        assertNotEquals(first, MobileActivity.getUUID());
    }

    @Test
    public void lifecyclePausesSdlOncePerPauseAndDestroyEndsProcess() {
        ActivityController<Main> controller = launch();
        controller.pause();
        assertTrue(SDLActivity.mIsPaused);
        controller.resume();
        assertFalse(SDLActivity.mIsPaused);
        controller.pause();
        // Each pause after a resume is expected to log a pause again, so two pauses log two.
        assertEquals(2, ShadowLog.getLogsForTag("SDL").stream().filter(l -> l.msg.contains("paused")).count());

        controller.stop().destroy();
        // Destroying Main is expected to kill its own process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(ShadowLog.getLogsForTag("SDL").stream().anyMatch(l -> l.msg.contains("destroyed")));
    }
}
