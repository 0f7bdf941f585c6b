/*
 * Stand-in for Tencent push (XG): registration gives this install a token and reports it to the
 * callback and, as the push service does, to the app's receiver.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class XGPushManager {
    public static void registerPush(Context context, XGIOperateCallback callback) {
        String token = XGPushConfig.getToken(context);
        if (token.isEmpty()) {
            token = UUID.randomUUID().toString().replace("-", "");
            XGPushConfig.prefs(context).edit().putString("token", token).commit();
        }
        callback.onSuccess(token, 0);
        Intent intent = new Intent(XGPushBaseReceiver.ACTION).setPackage(context.getPackageName());
        intent.putExtra("type", "register");
        intent.putExtra("token", token);
        context.sendBroadcast(intent);
    }
}
