/*
 * Checks the device-facing calls of the SDK and Wrapper against Robolectric's shadows: device id
 * and info, IP address and running packages, browser and community-app intents, device type by
 * screen shape, vibration and the clipboard. Each test starts with the game's activity launched.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Vibrator;
import android.provider.Settings;

import com.sdk.plugins.SDK;
import com.telnovo.kof.Wrapper;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDisplay;

public class DeviceCallsTest extends AppTestBase {
    @Before
    public void start() {
        launch();
    }

    @Test
    public void deviceIdAndInfoDescribeThisDevice() throws Exception {
        // The Settings value is the expected result of getDeviceID and also of the device_id
        // field.
        Settings.Secure.putString(activity.getContentResolver(), "android_id", "a1b2c3d4");
        String androidId = "a1b2c3d4";
        assertEquals(androidId, SDK.getInstance().getDeviceID(""));
        JSONObject info = new JSONObject(SDK.getInstance().getDeviceInfo(""));
        assertEquals(android.os.Build.MODEL, info.getString("model"));
        assertEquals(androidId, info.getString("device_id"));
        // The test expects 35 here; total_memory only needs to be positive.
        assertEquals(35, info.getInt("sdk_version"));
        assertTrue(info.getLong("total_memory") > 0);
    }

    @Test
    public void ipAddressAndRunningPackages() throws Exception {
        Set<String> addresses = new HashSet<>();
        for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(face.getInetAddresses())) {
                // Every non-loopback address of every interface counts as an accepted answer.
                if (!address.isLoopbackAddress()) addresses.add(address.getHostAddress());
            }
        }
        if (addresses.isEmpty()) addresses.add("0.0.0.0");
        assertTrue(addresses.contains(SDK.getInstance().getIPAddress()));
        // Running package names come back as JSON object keys, and this app's own package must be
        // among them.
        assertTrue(new JSONObject(SDK.getInstance().getRunTimePackageNames("")).has(activity.getPackageName()));
    }

    @Test
    public void browserUrlOpensAViewIntentAndNullOpensNothing() {
        // Null returns "VOID" and starts no activity.
        assertEquals("VOID", SDK.getInstance().loadBrowserUrl(null));
        assertNull(shadowOf(activity).getNextStartedActivity());
        SDK.getInstance().loadBrowserUrl("https://game.example.jp/news");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://game.example.jp/news", view.getDataString());
    }

    @Test
    public void lobiOpensTheWebPageOrTheInstalledApp() throws Exception {
        // The page id is private, so reflection reads it to build the expected URLs.
        Field pageId = SDK.class.getDeclaredField("LOBI_GAMEPAGE_ID");
        pageId.setAccessible(true);
        String id = (String) pageId.get(null);
        SDK.getInstance().openLobi("");
        // With no app resolving for that package, openLobi opens the web page.
        assertEquals("https://web.lobi.co/special/community-lp/" + id, shadowOf(activity).getNextStartedActivity().getDataString());
        ResolveInfo lobi = new ResolveInfo();
        lobi.activityInfo = new ActivityInfo();
        lobi.activityInfo.packageName = "com.kayac.nakamap";
        lobi.activityInfo.name = "com.kayac.nakamap.Main";
        // Registering a launcher activity for that package makes openLobi switch from the web page
        // to the app's own URL scheme.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.kayac.nakamap"), lobi);
        SDK.getInstance().openLobi("");
        assertEquals("lobi://game_community?gameId=" + id, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void deviceTypeIsPhoneForWideScreensAndPadOtherwise() {
        ShadowDisplay.getDefaultDisplay();
        shadowOf(ShadowDisplay.getDefaultDisplay()).setWidth(1920);
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(1080);
        // 1920x1080 is about 1.78:1 and gives 5; 2048x1536 is 1.33:1 and gives 6.
        assertEquals(5, Wrapper.getDeviceType());
        shadowOf(ShadowDisplay.getDefaultDisplay()).setWidth(2048);
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(1536);
        assertEquals(6, Wrapper.getDeviceType());
    }

    @Test
    public void vibrationAndClipboard() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // vibrate takes milliseconds, so 300 gives a 300 ms shadow vibration; cancelVibrate then
        // stops it.
        Wrapper.vibrate(300);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        Wrapper.cancelVibrate();
        assertFalse(shadowOf(vibrator).isVibrating());
        Wrapper.setSystemCopyStr("ABC123");
        // Runs main-looper work before the read, so a copy queued there has reached the clipboard.
        idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ABC123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
