package com.fenbedor.mobile;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * Scans codes in the camera's preview frames. The first code decoded is handed to the native side
 * through MobileActivity.lpMessage, and the scanner then stops. Runs on the UI thread.
 */
public class Scanner implements Camera.PreviewCallback {
    private static final Scanner instance = new Scanner();

    public boolean isRunning = false;
    public boolean paused = false;

    private Camera camera;
    private final MultiFormatReader reader = new MultiFormatReader();

    public static Scanner getInstance() {
        return instance;
    }

    public void start() {
        if (isRunning) return;
        camera = Camera.open();
        try {
            camera.setPreviewTexture(new SurfaceTexture(0));
        } catch (IOException e) {
            camera.release();
            camera = null;
            return;
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
        isRunning = true;
    }

    public void stop() {
        if (!isRunning) return;
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        isRunning = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (!isRunning) return;
        Camera.Size size = cam.getParameters().getPreviewSize();
        // The Y plane leads an NV21 frame: its first width * height bytes are the luminance.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            String text = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
            MobileActivity.lpMessage = text;
            stop();
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            reader.reset();
        }
    }
}
