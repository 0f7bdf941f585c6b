/*
 * Receives push-service callbacks by extending the SDK's base receiver and turns each one into a
 * log line, a call to show, a broadcast, or some mix of these. Text and clicked-notification
 * callbacks parse the custom content as JSON and log its "key" value. Registration, unregistration
 * and tag results build a status text from errorCode, where 0 means success. Tag and account
 * results send a TEST_ACTION broadcast whose int extra "step" holds a Constants step code, so a
 * listener can follow which operation finished. Showed-notification and attribute callbacks have
 * empty bodies.
 */
package com.sdk.plugins;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.android.tpush.NotificationAction;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {
    /**
     * Tag used by every log line in this receiver.
     */
    public static final String LogTag = "com.fingertips.kof98umol.test";
    /**
     * Action of each step broadcast sent by the tag and account callbacks.
     */
    public static final String TEST_ACTION = "com.qq.xgdemo.activity.TEST_ACTION";
    public static final String UPDATE_LISTVIEW_ACTION = "com.qq.xgdemo.activity.UPDATE_LISTVIEW";

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        String text = "收到消息:" + message.toString();
        String customContent = message.getCustomContent();
        // Null or empty custom content skips parsing. Content that is not a JSON object is caught
        // and only its stack trace printed, so the message text is still logged and shown.
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                // isNull is true both when "key" is missing and when it holds JSON null, so in
                // either case nothing extra is logged.
                if (!obj.isNull("key")) {
                    String inValue = obj.getString("key");
                    Log.d(LogTag, "get custom value:" + inValue);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d(LogTag, text);
        show(context, text);
    }

    @Override
    public void onNotificationClickedResult(Context context, XGPushClickedResult message) {
        String text;
        // Unlike onTextMessage, a null context or message returns before anything is logged.
        if (context == null || message == null) {
            return;
        }
        // The action type is compared with the clicked and delete actions. Any other type leaves
        // the text empty, yet that empty text is still logged and passed to show.
        if (message.getActionType() == NotificationAction.clicked.getType()) {
            text = "通知被打开 :" + message;
        } else if (message.getActionType() == NotificationAction.delete.getType()) {
            text = "通知被清除 :" + message;
        } else {
            text = "";
        }
        String customContent = message.getCustomContent();
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                if (!obj.isNull("key")) {
                    String inValue = obj.getString("key");
                    Log.d(LogTag, "get custom value:" + inValue);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d(LogTag, text);
        show(context, text);
    }

    /**
     * Empty body: a shown notification produces no log line and no broadcast.
     */
    @Override
    public void onNotificationShowedResult(Context context, XGPushShowedResult message) {
    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        String text;
        if (context != null && message != null) {
            // errorCode 0 means success and puts the token into the text. Any other code puts the
            // result object's string form first. A null context or message skips the whole
            // callback.
            if (errorCode == 0) {
                text = "注册成功1. token：" + message.getToken();
            } else {
                text = message + "注册失败，错误码：" + errorCode;
            }
            Log.d(LogTag, text);
            show(context, text);
        }
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        String text;
        if (context == null) {
            return;
        }
        // 0 is success; otherwise the code is appended to the failure text.
        if (errorCode == 0) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        String text;
        if (context == null) {
            return;
        }
        if (errorCode == 0) {
            // The tag name is wrapped in quotes inside the status text.
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);
        // Broadcasts step TEST_SET_TAG whether or not the tag was set; the outcome is only in
        // the log.
        Intent intent = new Intent(TEST_ACTION);
        intent.putExtra("step", Constants.TEST_SET_TAG);
        context.sendBroadcast(intent);
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        String text;
        if (context == null) {
            return;
        }
        if (errorCode == 0) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);
        Intent intent = new Intent(TEST_ACTION);
        // Step TEST_DEL_TAG is sent on failure too.
        intent.putExtra("step", Constants.TEST_DEL_TAG);
        context.sendBroadcast(intent);
    }

    /**
     * Receives every status text built in this class, after that text has been logged.
     */
    private void show(Context context, String text) {
    }

    @Override
    public void onSetAccountResult(Context context, int errorCode, String account) {
        // Step TEST_SET_ACCOUNT is sent regardless of errorCode.
        Intent intent = new Intent(TEST_ACTION);
        intent.putExtra("step", Constants.TEST_SET_ACCOUNT);
        context.sendBroadcast(intent);
    }

    @Override
    public void onDeleteAccountResult(Context context, int errorCode, String account) {
        // Step TEST_DEL_ACCOUNT is sent regardless of errorCode.
        Intent intent = new Intent(TEST_ACTION);
        intent.putExtra("step", Constants.TEST_DEL_ACCOUNT);
        context.sendBroadcast(intent);
    }

    /**
     * Attribute results are ignored here and in onDeleteAttributeResult.
     */
    @Override
    public void onSetAttributeResult(Context context, int errorCode, String attribute) {
    }

    @Override
    public void onDeleteAttributeResult(Context context, int errorCode, String attribute) {
    }

    @Override
    public void onQueryTagsResult(Context context, int errorCode, String data, String operateName) {
        // Query results are only logged at info level, with errorCode, operation name and raw
        // data, and send no broadcast.
        Log.i(LogTag, "action - onQueryTagsResult, errorCode:" + errorCode + ", operateName:" + operateName + ", data: " + data);
    }
}
