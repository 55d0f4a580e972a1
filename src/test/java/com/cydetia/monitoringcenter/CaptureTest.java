/*
 * Checks that microphone audio and scanned codes reach the native side, and that pausing and
 * resuming Main stops and restarts each kind of capture only while it is active.
 */
package com.cydetia.monitoringcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import com.fenbedor.mobile.MobileActivity;
import com.fenbedor.mobile.PCMRecorder;
import com.fenbedor.mobile.Scanner;
import com.fenbedor.mobile.ShadowMobileActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

public class CaptureTest extends AppTestBase {

    /**
     * Polls up to 300 times at 10 ms, about 3 s, returning as soon as a block arrives; it does not
     * fail itself, the caller's get(0) does.
     */
    private static void awaitAudio() throws InterruptedException {
        for (int i = 0; i < 300 && ShadowMobileActivity.audio.isEmpty(); i++) Thread.sleep(10);
    }

    @Test
    public void microphoneReachesNativeWhileRecording() throws Exception {
        // Every read waits 5 ms and returns 10 bytes of 7, so each block PCMRecorder copies is
        // exactly 10 bytes long.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    // Returning 0 on interrupt is harmless, since PCMRecorder forwards only reads
                    // above 0.
                    return 0;
                }
                Arrays.fill(data, offset, offset + 10, (byte) 7);
                return 10;
            }
        });
        ActivityController<Main> controller = launch();

        MobileActivity.startRecording();
        awaitAudio();
        byte[] first = ShadowMobileActivity.audio.get(0);
        assertEquals(10, first.length);
        assertEquals(7, first[9]);

        controller.pause();
        assertFalse(PCMRecorder.getInstance().isRecording);
        // Emptied so any block after resume proves that a new reader thread is running.
        ShadowMobileActivity.audio.clear();
        controller.resume();
        assertTrue(PCMRecorder.getInstance().isRecording);
        awaitAudio();
        assertFalse(ShadowMobileActivity.audio.isEmpty());

        // After an explicit stop, a pause and resume must not bring recording back.
        MobileActivity.stopRecording();
        assertFalse(PCMRecorder.getInstance().isRecording);
        controller.pause();
        controller.resume();
        assertFalse(PCMRecorder.getInstance().isRecording);
    }

    /**
     * An NV21 frame of 640x480 is 640*480*3/2 = 460800 bytes; 0xff makes the luminance white and
     * dark modules are 0. The 400-pixel code sits at x 120 and y 40, that is (640-400)/2 and
     * (480-400)/2, so it is centred.
     */
    private static byte[] frameWithCode(String text) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 0xff);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                if (code.get(x, y)) frame[(y + 40) * 640 + x + 120] = 0;
            }
        }
        return frame;
    }

    /**
     * Reads the private camera field by reflection, since the shadow is needed to inject preview
     * frames.
     */
    private static Camera camera() throws Exception {
        java.lang.reflect.Field field = Scanner.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(Scanner.getInstance());
    }

    @Test
    public void scannedCodeReachesNativeOnceAndStops() throws Exception {
        ActivityController<Main> controller = launch();
        MobileActivity.startScanning();
        assertTrue(Scanner.getInstance().isRunning);

        Camera camera = camera();
        // An all-zero frame holds no code, so nothing reaches native and the scanner keeps
        // running.
        shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        assertEquals("", MobileActivity.getLPMsg());
        assertTrue(Scanner.getInstance().isRunning);

        controller.pause();
        assertFalse(Scanner.getInstance().isRunning);
        assertTrue(shadowOf(camera).isReleased());
        controller.resume();
        assertTrue(Scanner.getInstance().isRunning);

        // camera() is read again because resume opened a new Camera.
        shadowOf(camera()).invokePreviewCallback(frameWithCode("SN-4711"));
        assertEquals("SN-4711", MobileActivity.getLPMsg());
        // The second read yields "", so the test expects getLPMsg to clear the value it returns.
        assertEquals("", MobileActivity.getLPMsg());
        assertFalse(Scanner.getInstance().isRunning);

        controller.pause();
        controller.resume();
        assertFalse(Scanner.getInstance().isRunning);
    }
}
