/*
 * Stand-in for the AppsFlyer SDK. start() gives the install its UID and counts the launch; the
 * deep link comes from the data of the activity that started it, and the conversion data says
 * whether this is the first launch and whether a link brought it. Events go to the log.
 */
package com.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    public String oneLinkId;
    private String androidId;
    private boolean firstLaunch;
    private DeepLink deepLink;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE);
    }

    public void setAndroidIdData(String id) {
        androidId = id;
    }

    public void setAppInviteOneLink(String id) {
        oneLinkId = id;
    }

    public void start(Context context, String devKey, AppsFlyerRequestListener listener) {
        if (devKey == null || devKey.isEmpty()) {
            listener.onError(41, "No dev key");
            return;
        }
        SharedPreferences prefs = prefs(context);
        int launches = prefs.getInt("launches", 0);
        firstLaunch = launches == 0;
        SharedPreferences.Editor editor = prefs.edit().putInt("launches", launches + 1);
        if (!prefs.contains("uid")) {
            editor.putString("uid", System.currentTimeMillis() + "-" + UUID.randomUUID().getMostSignificantBits());
        }
        editor.commit();
        deepLink = null;
        // The deep link is taken here from the launching activity's intent query parameters, with
        // no request, and is never deferred; the real SDK resolves links through the AppsFlyer
        // servers.
        Uri data = context instanceof Activity ? ((Activity) context).getIntent().getData() : null;
        if (data != null) {
            JSONObject values = new JSONObject();
            try {
                for (String name : data.getQueryParameterNames()) {
                    values.put(name, data.getQueryParameter(name));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            deepLink = new DeepLink(values, false);
        }
        listener.onSuccess();
    }

    public String getAppsFlyerUID(Context context) {
        return prefs(context).getString("uid", "");
    }

    public void subscribeForDeepLink(DeepLinkListener listener) {
        listener.onDeepLinking(new DeepLinkResult(deepLink));
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        Map<String, Object> data = new HashMap<>();
        data.put("af_status", deepLink == null ? "Organic" : "Non-organic");
        data.put("is_first_launch", firstLaunch);
        listener.onConversionDataSuccess(data);
    }

    public void onPause(Context context) {
    }

    /**
     * Only writes the event to the Android log; the real SDK sends in-app events to the AppsFlyer
     * servers.
     */
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i("AppsFlyer", "logEvent " + eventName + " " + new JSONObject(eventValues) + " android_id=" + androidId);
    }
}
