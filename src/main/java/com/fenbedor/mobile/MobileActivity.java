/*
 * Hosts the native engine activity and offers static helpers that native code calls for device
 * details, Wi-Fi, push messages, dialogs, media saving and launching other apps. Most helpers go
 * through the static me activity, so one must have been set first. The GCM service and
 * triggerMessage write the push state (regId, messageCount, messageStr), and the getters read it
 * back. Dialog requests go as messages to a handler built in onCreate, and onPause and onResume
 * stop and restart the scanner, recorder and SDL together.
 */
package com.fenbedor.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.google.android.gcm.GCMRegistrar;
import com.liveperson.mobile.android.LivePerson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.libsdl.app.SDLActivity;

public class MobileActivity extends Cocos2dxActivity {
    /**
     * Set by the subclass before super.onCreate; the static helpers that need a Context or must
     * post to the UI thread dereference it.
     */
    public static Activity me = null;
    /**
     * Assigned in onCreate; the two save methods use it to register copied files with the media
     * store.
     */
    private static ContentResolver contentResolver = null;

    //LP
    public static String lpMessage = "";
    /**
     * When true, serverRegister does nothing, so GCM is never contacted.
     */
    public static boolean admAvailable = false;

    static {
        // Loaded when the class is first initialized, before any native method here can be called.
        System.loadLibrary("fdk-aac");
        System.loadLibrary("iconv");
        System.loadLibrary("zbarjni");
        System.loadLibrary("opencv_java3");
        System.loadLibrary("SEP2P_AppSDK");
        System.loadLibrary("SEAT_API");
        System.loadLibrary("SDL2");
        System.loadLibrary("helloworld");
    }

    // Push Notifications
    public static String regId = "";
    /**
     * Incremented once per received or pending message; native code polls it through
     * getMessageCount.
     */
    public static int messageCount = 0;
    /**
     * Holds only the latest message as message|i|k|t|v; earlier ones are overwritten.
     */
    public static String messageStr = "";

    public static String getRegId() {
        Log.d("SecureNet", "getRegId: " + (TextUtils.isEmpty(regId) ? "empty" : "set"));
        return regId;
    }

    /**
     * The reset happens before the read, so passing true always returns 0.
     */
    public static int getMessageCount(boolean reset) {
        if (reset) messageCount = 0;
        return messageCount;
    }

    public static String getMessageStr() {
        return messageStr;
    }

    // H.264 / Audio
    native public static void nativeSendImageData(int w, int h, byte[] data, boolean isKeyFrame);

    native public static void nativeSendAudioData(byte[] data);

    /* LP */
    native private static void nativeCallBack(String msg);

    /**
     * Read-and-clear: a second call returns "" until lpMessage is set again.
     */
    public static String getLPMsg() {
        String strVal = lpMessage;
        lpMessage = "";
        return strVal;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * A new random value on every call, not a stable device id.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString();

    }

    // PCM
    public static void startRecording() {
        PCMRecorder.getInstance().startRecording();
    }

    public static void stopRecording() {
        PCMRecorder.getInstance().stopRecording();
    }

    // Scanner
    public static void startScanning() {
        // Scanner start and stop are posted to the UI thread, so these can be called from native
        // threads.
        me.runOnUiThread(new Runnable() {
            public void run() {
                Scanner.getInstance().start();
            }
        });
    }

    public static void endScanning() {
        me.runOnUiThread(new Runnable() {
            public void run() {
                Scanner.getInstance().stop();
            }
        });
    }

    /**
     * Returns null unless the Wi-Fi network is connected and reports a non-empty SSID.
     */
    public static String getCurrentSsid() {
        String ssid = null;
        ConnectivityManager connManager = (ConnectivityManager) me.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo.isConnected()) {
            final WifiManager wifiManager = (WifiManager) me.getSystemService(Context.WIFI_SERVICE);
            final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo != null && !TextUtils.isEmpty(connectionInfo.getSSID())) {
                // The system reports SSIDs wrapped in quotes, so "\"Home\"" becomes Home.
                ssid = connectionInfo.getSSID().replaceAll("\"", "");
            }
        }
        return ssid;
    }

    public static boolean isWiFiEnabled() {
        WifiManager wifi = (WifiManager) me.getSystemService(Context.WIFI_SERVICE);
        return wifi.isWifiEnabled();
    }

    /**
     * Builds a JSON array by hand: "[]" when Wi-Fi is off, otherwise one {"ssid","level"} object
     * per scan result, comma-separated.
     */
    public static String getWiFiList() {
        String strList = "[";
        if (!isWiFiEnabled()) {
            strList = "[]";
        } else {
            WifiManager wifiManager = (WifiManager) me.getSystemService(Context.WIFI_SERVICE);
            List<ScanResult> scanResults = wifiManager.getScanResults();
            if (scanResults != null) {
                for (int i = 0; i < scanResults.size(); i++) {
                    if (i != 0) {
                        strList += ",";
                    }
                    // Maps the raw RSSI to a level from 0 to 99; it is written as a quoted string,
                    // not a number.
                    int iWifiLevel = WifiManager.calculateSignalLevel(scanResults.get(i).level, 100);
                    // escape the SSID so it cannot break the JSON string
                    String ssid = scanResults.get(i).SSID;
                    if (ssid != null) {
                        // Backslashes must be doubled before quotes are escaped, or the backslash
                        // added for each quote would be doubled too; a\b"c becomes a\\b\"c.
                        ssid = ssid.replace("\\", "\\\\").replace("\"", "\\\"");
                    }
                    // A null SSID is concatenated as the text null, giving "ssid":"null".
                    strList += "{\"ssid\":\"" + ssid + "\",\"level\":\"" + iWifiLevel + "\"}";
                }
            }
            strList += "]";
        }

        return strList;
    }

    private static final int HANDLER_SHOW_DIALOG = 1;
    private static final int HANDLER_SHOW_CONFIRM_DIALOG = 2;

    /**
     * The handler is created in onCreate, so this and showConfirmMessageBox require that onCreate
     * has run; the dialog then opens on the handler's thread.
     */
    public static void showMessageBox(String title, String message) {
        Message msg = new Message();
        msg.what = HANDLER_SHOW_DIALOG;
        msg.obj = new DialogMessage(title, message);
        handler.sendMessage(msg);
    }

    public static void showConfirmMessageBox(String title, String message) {
        Message msg = new Message();
        msg.what = HANDLER_SHOW_CONFIRM_DIALOG;

        msg.obj = new DialogMessage(title, message);

        handler.sendMessage(msg);
    }

    public static void openURL(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        me.startActivity(i);
    }

    public static void setCrittercismUsername(String username) {
    }

    public static void lpBeginChat() {
        LivePerson.open(me);
    }

    /**
     * Opens the target app if installed; otherwise it opens its store page, in the store app when
     * one is installed or else in a browser.
     */
    public static void loadRingDoorbell() {
        String ringPackageName = "com.ringapp";
        Intent launchIntent = me.getPackageManager().getLaunchIntentForPackage(ringPackageName);

        if (launchIntent == null) {
            if (me.getPackageManager().getLaunchIntentForPackage("com.android.vending") != null) {
                me.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ringPackageName))); // Prefer market app
            } else {
                me.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + ringPackageName))); // App not in market app, open browser instead
            }
        } else {
            me.startActivity(launchIntent);
        }
    }

    /**
     * True while connecting as well as when connected; false when there is no active network.
     */
    public static boolean hasConnection() {
        ConnectivityManager cm = (ConnectivityManager) me.getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isConnectedOrConnecting());
    }

    public static void playVideo(String videoURL) {
        String format = "video/mp4";
        try {
            // Takes the last three characters as the extension, e.g. ".../clip.mp4" gives "mp4",
            // which is then mapped to a MIME type.
            format = videoURL.substring(videoURL.length() - 3, videoURL.length());
        } catch (Exception ex) {
        }

        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(format);
        Intent mediaIntent = new Intent(Intent.ACTION_VIEW);
        mediaIntent.setDataAndType(Uri.parse(videoURL), mime);
        me.startActivity(mediaIntent);
    }

    /**
     * Only starts registration; the id arrives later through GCMIntentService.onRegistered.
     * Failures from the device or manifest checks are logged and swallowed.
     */
    public static void serverRegister(String senderId) {
        if (!admAvailable) {
            try {
                GCMRegistrar.checkDevice(me);
                GCMRegistrar.checkManifest(me);

                GCMRegistrar.getRegistrationId(me);

                GCMRegistrar.register(me, senderId);
            } catch (Exception ex) {
                Log.d("SecureNet", "GCM Register exception: " + ex);
            }
        }
    }

    @SuppressWarnings("resource")
    public static void saveToAlbum(String imgPath) {
        String savePath = imgPath, saveName = "";


        String format = "yyyyMMddHHmmss";
        SimpleDateFormat timeformat = new SimpleDateFormat(format);
        String temptime = timeformat.format(new Date());
        // Drops the first two digits of the yyyyMMddHHmmss stamp, leaving a 12-digit stamp with a
        // two-digit year.
        temptime = temptime.substring(2, temptime.length());

        // 2.解析 路徑 與 文件名
        int length = savePath.length();
        // Ends holding the text after the last slash, e.g. "/data/x/snap.jpg" gives "snap.jpg";
        // with no slash saveName stays empty.
        for (int i = 0; i < savePath.length(); i++) {
            if (savePath.substring(i, i + 1).equals("/")) {
                saveName = savePath.substring(i + 1, length).trim();
            }
        }

        // 3.文件 儲存 用 數據流 輸過去 格式 (.jpg)
        String fullStorage = Environment.getExternalStorageDirectory().getAbsolutePath();
        System.out.println("getExternalStorageDirectory: " + fullStorage);
        // Prefixing the stamp keeps repeated saves of one file from colliding, e.g.
        // "<stamp>.snap.jpg".
        saveName = temptime + "." + saveName;


        // On a read or write failure the method returns before registering anything with the media
        // store.
        try (InputStream in = new FileInputStream(savePath);
             OutputStream out = new FileOutputStream(fullStorage + "/DCIM/Camera/" + saveName)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            System.out.println("File copied.");
        } catch (FileNotFoundException ex) {
            System.out.println(ex.getMessage());
            return;
        } catch (IOException e) {
            System.out.println(e.getMessage());
            return;
        }


        // 4.資料 STORE
        ContentValues values = new ContentValues();
        try {

            File f = new File(fullStorage + "/DCIM/Camera/" + saveName);
            File parentFile = f.getParentFile();
            // The bucket id is the hash of the lowercased folder path, and the bucket name is the
            // folder name.
            String bucketId = parentFile.toString().toLowerCase();
            String bucketName = parentFile.getName().toLowerCase();


            values.put(MediaStore.Images.Media.TITLE, temptime);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, saveName);
            values.put(MediaStore.Images.Media.DESCRIPTION, "live video");
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.ORIENTATION, 0);
            values.put(MediaStore.Images.Media.BUCKET_ID, bucketId.hashCode());
            values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucketName);
            // Read after the copy, so the size is that of the written file.
            values.put(MediaStore.Images.Media.SIZE, f.length());
            values.put(MediaStore.Images.Media.DATA, fullStorage + "/DCIM/Camera/" + saveName);


            // 5.RETURN STORE RESULT (URI)
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception ex) {
            System.out.println(ex.getMessage());

        }
    }

    @SuppressWarnings("resource")
    public static void saveVideoToAlbum(String filePath) {
        String fullStorage = Environment.getExternalStorageDirectory().getAbsolutePath();
        System.out.println("getExternalStorageDirectory: " + fullStorage);
        // Keeps the original file name with no stamp, so a same-named video already in DCIM/Camera
        // is overwritten by the copy.
        String[] strPaths = filePath.split("/");
        String saveName = strPaths[strPaths.length - 1];

        try (InputStream in = new FileInputStream(filePath);
             OutputStream out = new FileOutputStream(fullStorage + "/DCIM/Camera/" + saveName)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            System.out.println("File copied.");
        } catch (FileNotFoundException ex) {
            System.out.println(ex.getMessage());
            return;
        } catch (IOException e) {
            System.out.println(e.getMessage());
            return;
        }


        // 2.資料 STORE
        ContentValues values = new ContentValues();
        try {

            File f = new File(fullStorage + "/DCIM/Camera/" + saveName);
            File parentFile = f.getParentFile();
            String bucketId = parentFile.toString().toLowerCase();
            String bucketName = parentFile.getName().toLowerCase();


            values.put(MediaStore.Video.Media.DISPLAY_NAME, saveName);
            values.put(MediaStore.Video.Media.DESCRIPTION, "recording");
            values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Images.Media.ORIENTATION, 0);
            values.put(MediaStore.Video.Media.BUCKET_ID, bucketId.hashCode());
            values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, bucketName);
            values.put(MediaStore.Video.Media.SIZE, f.length());
            values.put(MediaStore.Video.Media.DATA, fullStorage + "/DCIM/Camera/" + saveName);


            // 3.RETURN STORE RESULT (URI)
            contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
    }

    public static void hideSystemStatusBar(boolean bFullScreen) {
    }

    /**
     * Placing the call directly needs the call permission; any failure, such as a
     * SecurityException, is silently ignored.
     */
    public static void callTheNumber(String number) {
        try {
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
            me.startActivity(callIntent);
        } catch (Exception ex) {
        }
    }
    // END PLAIN FUNCTIONS

    private static Handler handler = null;
    private SDLActivity sdl = null;

    /**
     * An informational dialog; its Ok button only closes it.
     */
    private void showDialog(String title, String message) {
        Dialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .create();
        alertDialog.show();
    }

    private void showConfirmDialog(String title, String message) {
        Dialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Only Ok reports back to native code; Cancel sends nothing.
                        nativeCallBack("UI_Confirm");
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .create();
        alertDialog.show();
    }

    // END LP


    // CALLBACKS
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, since the action bar exists only once the window is set up.
        getActionBar().hide();
        contentResolver = getContentResolver();


        sdl = new SDLActivity();

        // LP
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Other message codes are ignored.
                switch (msg.what) {
                    case HANDLER_SHOW_DIALOG:
                        showDialog(((DialogMessage) msg.obj).title, ((DialogMessage) msg.obj).message);
                        break;
                    case HANDLER_SHOW_CONFIRM_DIALOG:
                        showConfirmDialog(((DialogMessage) msg.obj).title, ((DialogMessage) msg.obj).message);
                        break;
                }
            }
        };

        // Handles a launch from a notification tap whose intent already carries a message.
        triggerMessage(getIntent());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The paused flags mark what onPause stopped, so onResume restarts only those.
        if (Scanner.getInstance().isRunning) {
            Scanner.getInstance().paused = true;
            Scanner.getInstance().stop();
        }

        if (PCMRecorder.getInstance().isRecording) {
            PCMRecorder.getInstance().paused = true;
            PCMRecorder.getInstance().stopRecording();
        }

        // The mIsPaused check keeps nativePause from being called twice for one pause.
        if (!SDLActivity.mIsPaused) {
            SDLActivity.mIsPaused = true;
            SDLActivity.nativePause();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, getIntent in onResume would still return the old intent and miss a message
        // delivered to the running activity by a notification tap.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restarts the scanner only if onPause stopped it, and clears the flag first.
        if (Scanner.getInstance().paused) {
            Scanner.getInstance().paused = false;

            me.runOnUiThread(new Runnable() {
                public void run() {
                    Scanner.getInstance().start();
                }
            });
        }

        if (PCMRecorder.getInstance().paused) {
            PCMRecorder.getInstance().paused = false;
            PCMRecorder.getInstance().startRecording();
        }

        // SDL is started on every resume, including the first one after onCreate.
        SDLActivity.startApp();

        triggerMessage(getIntent());

    }

    /**
     * Uses the same message|i|k|t|v format as GCMIntentService.onMessage, so both are parsed
     * alike. The message extra is removed once counted, so a later resume does not count it again.
     */
    private void triggerMessage(Intent intent) {
        // Only the message extra is removed, so the stale i, k, t and v extras that remain cannot
        // trigger another count.
        if (intent.getStringExtra("message") != null) {
            Log.d("SecureNet", "pending message: " + intent.getStringExtra("message"));
            messageCount++;

            messageStr = intent.getStringExtra("message") + "|" + intent.getStringExtra("i") + "|" + intent.getStringExtra("k") + "|" + intent.getStringExtra("t") + "|" + intent.getStringExtra("v");
            intent.removeExtra("message");
        }
    }

    @Override
    protected void onDestroy() {
        sdl.onDestroy();

        // Ends the whole process, so static state such as regId, messageCount and the handler does
        // not carry into the next launch.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
