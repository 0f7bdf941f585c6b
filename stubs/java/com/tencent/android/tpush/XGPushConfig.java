/* Stand-in for Tencent push (XG): settings and the device token, kept in preferences. */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

public class XGPushConfig {
    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("tpush", Context.MODE_PRIVATE);
    }

    public static void enableDebug(Context context, boolean debug) {
        prefs(context).edit().putBoolean("debug", debug).apply();
    }

    public static void enablePullUpOtherApp(Context context, boolean enable) {
        prefs(context).edit().putBoolean("pullUp", enable).apply();
    }

    public static void enableOtherPush(Context context, boolean enable) {
        prefs(context).edit().putBoolean("otherPush", enable).apply();
    }

    /** The token of the last registration; "" before the first. */
    public static String getToken(Context context) {
        return prefs(context).getString("token", "");
    }
}
