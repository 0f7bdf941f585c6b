/*
 * Checks the SDK's analytics paths by reading what reached the log and the test server. It covers
 * AppsFlyer events parsed from log lines, game logs collected in server.logs, deep link and
 * conversion data after the privacy agreement, the AppsFlyer UID report and the invite link
 * builder. Most tests begin from a logged-in account, so tracked events carry account and role
 * data.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.sdk.plugins.SDK;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import brasaria.android.channels.Analytics.appsFlyer.Brasaria_Analytics_appsflyer;

public class AnalyticsTest extends AppTestBase {
    /** The values of the last AppsFlyer event called name, or null. */
    private static JSONObject event(String name) throws Exception {
        // Runs queued main-looper work first, so events posted there are logged before the scan.
        idle();
        String values = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // A later matching line overwrites an earlier one, so the last event with that name
            // wins.
            if (item.msg.startsWith("logEvent " + name + " ")) {
                // The JSON lies between the prefix and the last " android_id="; for "logEvent
                // level_up {...} android_id=dev-42" this yields "{...}".
                values = item.msg.substring(("logEvent " + name + " ").length(), item.msg.lastIndexOf(" android_id="));
            }
        }
        return values == null ? null : new JSONObject(values);
    }

    private void loggedIn() {
        // Set before init and login; the first test expects this value back as uni_deviceId.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "android_id", "dev-42");
        initAgreed();
        loginNewAccount();
    }

    @Test
    public void trackedEventsCarryTheDeviceAccountAndRole() throws Exception {
        loggedIn();
        // The role sent here is the one later events report as uni_roleId.
        SDK.getInstance().sendUserInfo("{\"type\":\"0\",\"role_id\":\"R77\",\"role_name\":\"Kyo\"}");
        SDK.getInstance().trackEvent("{\"type\":\"firebase\",\"event_name\":\"level_up\"}");
        JSONObject values = event("level_up");
        assertEquals("R77", values.getString("uni_roleId"));
        // The first account on the server is the one that loginNewAccount created.
        assertEquals(server.accounts.values().iterator().next().id, values.getString("uni_accountId"));
        assertEquals("dev-42", values.getString("uni_deviceId"));
        // An adjust-type event also reaches the AppsFlyer log and carries the same role.
        SDK.getInstance().trackEvent("{\"type\":\"adjust\",\"event_name\":\"tutorial\"}");
        assertEquals("R77", event("tutorial").getString("uni_roleId"));
    }

    @Test
    public void emptyParamsAndUnknownTypesSendNothing() throws Exception {
        loggedIn();
        SDK.getInstance().trackEvent("");
        SDK.getInstance().trackEvent(null);
        // A facebook-type event, even one with content, logs no AppsFlyer event under its name.
        SDK.getInstance().trackEvent("{\"type\":\"facebook\",\"event_name\":\"fb\",\"content\":\"{\\\"a\\\":\\\"1\\\"}\"}");
        SDK.getInstance().trackEvent("{\"type\":\"other\",\"event_name\":\"other\"}");
        assertNull(event("fb"));
        assertNull(event("other"));
    }

    @Test
    public void gameLogsReachTheServerAndWithoutLogJsonNothingIsSent() throws Exception {
        loggedIn();
        SDK.getInstance().sendLog("{\"log_id\":\"777\",\"log_key\":\"battle\"}");
        SDK.getInstance().sendLog("{\"log_id\":\"201\",\"log_key\":\"battle\",\"log_json\":\"{\\\"lv\\\":3}\"}");
        // Waits for 201 first, so the absence of 777 is checked only after a later send has
        // arrived.
        waitFor(() -> server.logs.stream().anyMatch(l -> "201".equals(l.optString("logId"))));
        JSONObject log = server.logs.stream().filter(l -> "201".equals(l.optString("logId"))).findFirst().get();
        assertEquals("battle", log.getString("logKey"));
        // log_json arrives as a nested object under logValue, not as a string.
        assertEquals(3, log.getJSONObject("logValue").getInt("lv"));
        assertFalse(server.logs.stream().anyMatch(l -> "777".equals(l.optString("logId"))));
    }

    @Test
    public void aDeepLinkIsFoundAndItsConversionIsNonOrganic() throws Exception {
        // The deep link comes in through the data URI of the launch intent.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("game://open?deep_link_value=stage3")));
        SDK.getInstance().init("");
        click(waitForDialog(brasaria.android.account.prompt.Brasaria_Prompt_Open.class), "brasaria_protocol_show_agree_button");
        waitForCode(0);
        assertEquals("stage3", new JSONObject(spreads("appsFlyer_onDeepLinking")).getString("deep_link_value"));
        // Launching from the link is expected to yield conversion data marked non-organic.
        assertEquals("Non-organic", new JSONObject(spreads("appsFlyer_onConversionDataSuccess")).getString("af_status"));
    }

    @Test
    public void anEmptyUidIsPolledUntilTheSdkHasOne() throws Exception {
        initAgreed();
        ShadowLog.clear();
        // Clearing AppsFlyer's stored preferences and removing the key from the manifest metadata
        // makes Init start without a key.
        activity.getSharedPreferences("appsflyer", 0).edit().clear().commit();
        Bundle meta = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        String key = meta.getString("appsflyer_key");
        meta.remove("appsflyer_key");
        new Brasaria_Analytics_appsflyer().Init(activity);
        // Gives Init time to run while the key is missing, before the key is restored and the
        // library is started directly.
        Thread.sleep(1500);
        meta.putString("appsflyer_key", key);
        AppsFlyerLib.getInstance().start(activity, key, new AppsFlyerRequestListener() {
            public void onSuccess() {
            }

            public void onError(int code, String description) {
            }
        });
        waitFor(() -> spreads("appsFlyerUID") != null);
        // The UID reported through spreads must equal the library's own UID.
        assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(activity), spreads("appsFlyerUID"));
    }

    @Test
    public void theInviteLinkIsBuiltFromItsParameters() {
        initAgreed();
        HashMap<String, String> params = new HashMap<>();
        params.put("inviteOneLink", "AbCd");
        Brasaria_Analytics_appsflyer.appsflyer_Link_url(activity, params);
        // With only inviteOneLink set, the link is the default host plus that id and
        // pid=af_app_invites.
        assertEquals("https://app.onelink.me/AbCd?pid=af_app_invites", spreads("appsFlyer_LinkUrl"));
        params.put("deep_link_value", "invite");
        params.put("summer_sale", "sale");
        params.put("mobile_share", "line");
        // brandDomain replaces the host, and summer_sale, mobile_share and customerId map to c,
        // af_channel and af_referrer_customer_id.
        params.put("brandDomain", "game.example.jp");
        params.put("customerId", "100000");
        Brasaria_Analytics_appsflyer.appsflyer_Link_url(activity, params);
        Uri link = Uri.parse(spreads("appsFlyer_LinkUrl"));
        assertEquals("game.example.jp", link.getHost());
        assertEquals("invite", link.getQueryParameter("deep_link_value"));
        assertEquals("sale", link.getQueryParameter("c"));
        assertEquals("line", link.getQueryParameter("af_channel"));
        assertEquals("100000", link.getQueryParameter("af_referrer_customer_id"));
    }
}
