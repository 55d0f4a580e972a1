/*
 * Captures microphone audio as 16-bit mono PCM at 8000 Hz on a dedicated reader thread and passes
 * each block read to MobileActivity.nativeSendAudioData. One shared instance comes from
 * getInstance. startRecording and stopRecording are synchronized on it, and each returns at once
 * if recording is already in the state it would set. The volatile isRecording flag is the only
 * signal the reader loop checks. stopRecording clears it, joins the thread, and only then stops
 * and releases the AudioRecord.
 */
package com.fenbedor.mobile;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Records 16-bit mono PCM at 8000 Hz from the microphone on its own thread and hands each block
 * read to the native side through MobileActivity.nativeSendAudioData.
 */
public class PCMRecorder {
    private static final int SAMPLE_RATE = 8000;
    private static final PCMRecorder instance = new PCMRecorder();

    /**
     * Volatile so the reader thread sees the false that stopRecording writes from another thread,
     * and its loop ends.
     */
    public volatile boolean isRecording = false;
    public boolean paused = false;

    private AudioRecord recorder;
    private Thread thread;

    public static PCMRecorder getInstance() {
        return instance;
    }

    public synchronized void startRecording() {
        if (isRecording) return;
        // The platform's minimum buffer for this format sizes both the AudioRecord and the
        // reader's reusable buffer.
        final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        recorder = record;
        record.startRecording();
        isRecording = true;
        thread = new Thread(new Runnable() {
            public void run() {
                byte[] buffer = new byte[bufferSize];
                while (isRecording) {
                    int read = record.read(buffer, 0, buffer.length);
                    if (read > 0) {
                        // The buffer is reused on the next read, so native gets its own copy of
                        // exact length: a read of 10 bytes yields a 10-byte block.
                        byte[] block = new byte[read];
                        System.arraycopy(buffer, 0, block, 0, read);
                        MobileActivity.nativeSendAudioData(block);
                    }
                }
            }
        }, "PCMRecorder");
        thread.start();
    }

    public synchronized void stopRecording() {
        if (!isRecording) return;
        isRecording = false;
        try {
            // Joining first lets the loop finish its last read before the recorder is stopped and
            // released under it.
            thread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the recorder is still stopped and released below.
            Thread.currentThread().interrupt();
        }
        recorder.stop();
        recorder.release();
        recorder = null;
        thread = null;
    }
}
