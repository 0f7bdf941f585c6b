/*
 * Stand-in for Tencent push (XG): the app's receiver. The push service broadcasts ACTION with a
 * "type" extra (register, message, click) and the result's extras; onReceive hands
 * each to its callback.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.tencent.android.tpush.action.PUSH";

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        int code = intent.getIntExtra("errCode", 0);
        String custom = intent.getStringExtra("custom");
        // Only register, message and click types reach a callback here; the real receiver also
        // delivers shown notifications, unregistration, and tag, account and attribute results.
        if ("register".equals(type)) {
            onRegisterResult(context, code, new XGPushRegisterResult(intent.getStringExtra("token")));
        } else if ("message".equals(type)) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("content"), custom));
        } else if ("click".equals(type)) {
            onNotificationClickedResult(context, new XGPushClickedResult(intent.getIntExtra("action", 0), custom));
        }
    }

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotificationClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult message);

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onSetAccountResult(Context context, int errorCode, String account);

    public abstract void onDeleteAccountResult(Context context, int errorCode, String account);

    public abstract void onSetAttributeResult(Context context, int errorCode, String attribute);

    public abstract void onDeleteAttributeResult(Context context, int errorCode, String attribute);

    public abstract void onQueryTagsResult(Context context, int errorCode, String data, String operateName);
}
