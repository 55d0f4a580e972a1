/*
 * Exercises MobileActivity's static host queries and intents against Robolectric shadows of system
 * services: Wi-Fi state and scan list, connectivity, started activities, the Ring app lookup, and
 * copying media into the camera album. The instance fields launch a fresh Main whenever JUnit
 * constructs the test object, which happens before the @Before reset in AppTestBase runs.
 */
package com.cydetia.monitoringcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.MediaStore;

import com.fenbedor.mobile.MobileActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNetworkInfo;

public class HostTest extends AppTestBase {
    private final Main main = launch().get();
    private final ConnectivityManager cm = main.getSystemService(ConnectivityManager.class);
    private final WifiManager wifi = main.getSystemService(WifiManager.class);

    /**
     * Arguments are detailed state, network type, subtype 0, available, and connected.
     */
    private static NetworkInfo network(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
    }

    /**
     * Level is fixed at -40 dBm; the list is expected to report it as "99".
     */
    private static ScanResult scan(String ssid) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.level = -40;
        return result;
    }

    @Test
    public void wifiSsidAndList() {
        // The connection info names "Home", yet the SSID is expected only once the Wi-Fi network
        // also reads as connected.
        shadowOf(wifi).setConnectionInfo(new WifiInfo.Builder().setSsid("Home".getBytes()).build());
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, false));
        assertNull(MobileActivity.getCurrentSsid());
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, true));
        assertEquals("Home", MobileActivity.getCurrentSsid());

        wifi.setWifiEnabled(true);
        // The second SSID holds a quote and a backslash; the expected JSON escapes each, giving
        // a\"b\\c.
        shadowOf(wifi).setScanResults(Arrays.asList(scan("Home"), scan("a\"b\\c")));
        assertTrue(MobileActivity.isWiFiEnabled());
        assertEquals("[{\"ssid\":\"Home\",\"level\":\"99\"},{\"ssid\":\"a\\\"b\\\\c\",\"level\":\"99\"}]",
                MobileActivity.getWiFiList());
        wifi.setWifiEnabled(false);
        assertFalse(MobileActivity.isWiFiEnabled());
        // With Wi-Fi off the list is expected to be "[]" although the scan results are still set.
        assertEquals("[]", MobileActivity.getWiFiList());
    }

    @Test
    public void hasConnectionFollowsActiveNetwork() {
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, true));
        assertTrue(MobileActivity.hasConnection());
        // A null active network is expected to mean no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(MobileActivity.hasConnection());
    }

    /**
     * Pops the next started intent, so each call consumes one, in the order they were started.
     */
    private Intent started() {
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void urlVideoAndCallIntents() {
        MobileActivity.openURL("https://example.com/live");
        Intent url = started();
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("https://example.com/live", url.getDataString());
        MobileActivity.playVideo("https://example.com/clip.mp4");
        assertEquals("video/mp4", started().getType());
        // A path without the .mp4 ending is expected to start an intent with no MIME type.
        MobileActivity.playVideo("ab");
        assertNull(started().getType());
        MobileActivity.callTheNumber("5551234");
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5551234", call.getDataString());
    }

    /**
     * Registers a launcher activity for the package so the package manager resolves a launch
     * intent for it.
     */
    private void install(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Start";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), info);
    }

    /**
     * With nothing installed the web store URL opens; with the store app the market URI; with the
     * Ring app itself its own component starts.
     */
    @Test
    public void ringDoorbellPrefersAppThenStoreThenWeb() {
        MobileActivity.loadRingDoorbell();
        assertEquals("http://play.google.com/store/apps/details?id=com.ringapp", started().getDataString());
        install("com.android.vending");
        MobileActivity.loadRingDoorbell();
        assertEquals("market://details?id=com.ringapp", started().getDataString());
        install("com.ringapp");
        MobileActivity.loadRingDoorbell();
        assertEquals("com.ringapp", started().getComponent().getPackageName());
    }

    /**
     * Returns the values of the latest insert after checking it went to the given URI.
     */
    private ContentValues inserted(Uri uri) {
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(main.getContentResolver()).getInsertStatements();
        assertEquals(uri, inserts.get(inserts.size() - 1).getUri());
        return inserts.get(inserts.size() - 1).getContentValues();
    }

    @Test
    public void albumCopiesAndRegistersImagesAndVideos() throws Exception {
        // The copies are expected to land in this directory, so it must exist first.
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        File picture = new File(main.getCacheDir(), "pic.jpg");
        Files.write(picture.toPath(), new byte[3]);
        File video = new File(main.getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[4]);

        MobileActivity.saveToAlbum(picture.getPath());
        ContentValues image = inserted(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        String name = image.getAsString(MediaStore.Images.Media.DISPLAY_NAME);
        // The stored image name is expected to be 12 digits, a dot, then the source name.
        assertTrue(name, name.matches("\\d{12}\\.pic\\.jpg"));
        assertEquals("image/jpeg", image.getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertEquals(3, new File(camera, name).length());
        assertEquals(Long.valueOf(3), image.getAsLong(MediaStore.Images.Media.SIZE));

        MobileActivity.saveVideoToAlbum(video.getPath());
        ContentValues clip = inserted(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        // Unlike images, the video keeps its source name.
        assertEquals("clip.mp4", clip.getAsString(MediaStore.Video.Media.DISPLAY_NAME));
        assertEquals("video/mp4", clip.getAsString(MediaStore.Video.Media.MIME_TYPE));
        assertEquals(4, new File(camera, "clip.mp4").length());
        assertEquals(Long.valueOf(4), clip.getAsLong(MediaStore.Video.Media.SIZE));

        // A missing source adds no insert, so the count stays at 2.
        MobileActivity.saveToAlbum("missing.jpg");
        assertEquals(2, shadowOf(main.getContentResolver()).getInsertStatements().size());
    }
}
