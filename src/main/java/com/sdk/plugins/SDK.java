/*
 * Connects the game to Brasaria_Entry for init, login, payment, sharing, account deletion and
 * analytics, and to the XG push service for the device token. Calls from the game take a string,
 * usually JSON. Most of them post their SDK call to the UI thread and return VOID at once. Results
 * come back later through the listeners that init registers, or through the payment callback
 * passed to Brasaria_Pay, and they reach the game through SDKPatch's static callback. State is
 * shared across calls in fields of the one instance: act and device from onCreate, openID from
 * login, and orderPrice from pay.
 */
package com.sdk.plugins;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;

import bolts.AppLinks;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.opservice.Brasaria_OpService_Entry;
import brasaria.android.pay.Brasaria_Entry;

/**
 * Singleton bridge between the game and Brasaria_Entry and the push SDK. Every method dereferences
 * act, which only onCreate sets, so onCreate must run before anything else. Methods that return
 * VOID deliver their results later through SDKPatch.
 */
public class SDK {

    /**
     * Created when the class is first loaded, so the constructor's Handler binds to that thread's
     * Looper, and the first thread to touch SDK must have one.
     */
    private static SDK msdk = new SDK();
    /**
     * Null until onCreate; nearly every public method dereferences it.
     */
    private Activity act;
    /**
     * device holds the push token and answers getDeviceID, getDeviceInfo and getIPAddress.
     */
    private MystiqueDevice device;
    /**
     * packageInfo supplies the version text and version code that init passes to Brasaria_Init.
     */
    private MystiquePackage packageInfo;
    /**
     * Each pay call overwrites this value, and the payment success callback reads it later, so if
     * two payments overlap the purchase event carries the price of the most recent one.
     */
    private double orderPrice;     // 保存充值价格,送到Firebase

    /**
     * Returned by calls whose real outcome arrives later through SDKPatch.
     */
    private final String VOID = "VOID";



    /**
     * Created in onCreate; onRequestPermissionsResult passes results on to it.
     */
    private PermissionsDialog permissionsDialog;

    private Handler mhandler;

    /**
     * Filled from the "id" field of the user info on each login success and sent to the game as
     * "openid".
     */
    private String openID;

    /**
     * Inserted into both the app-scheme URI and the web URI that openLobi builds.
     */
    private static final String LOBI_GAMEPAGE_ID = "kof98_brasaria";


    /**
     * Private so that msdk is the only instance; the handler only calls the base handleMessage.
     */
    private SDK(){
        mhandler = new Handler(){
            public void handleMessage(Message message){
                super.handleMessage(message);
            }
        };
    }

    /**
     * Stores the callback in a static field, so it applies to every SDKPatch forwarder and must be
     * set before the first SDK result arrives, or the forwarder fails on null.
     */
    public void setCallbacker(SDKCallback callbacker){
        SDKPatch.sdkCallback = callbacker;

    }
    static public SDK getInstance(){
        return msdk;
    }

    /**
     * Sets act, device and packageInfo, which every other method relies on. The push token is read
     * before registerPush, and a successful registration stores its token in device.
     */
    public void onCreate(final Activity activity, Bundle savedInstanceState){
        act = activity;
        device = new MystiqueDevice(act);
        packageInfo = new MystiquePackage(act.getApplication());

        Context context = activity.getApplicationContext();
        // 开启logcat输出，方便debug，发布时请关闭
        XGPushConfig.enableDebug(context, false);
        XGPushConfig.enablePullUpOtherApp(context, false);
        // The cached token may be empty before registration completes; the registerPush success
        // callback replaces it.
        String token = XGPushConfig.getToken(context);
        device.setDeviceToken(token);
        SDKLog.d("onCreateonCreateonCreate___SDK");

        //注册推送
        XGPushConfig.enableOtherPush(context, true);
        // Registration is asynchronous, so device may hold the older token for a while after
        // onCreate returns.
        XGPushManager.registerPush(context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                SDKLog.w("+++ register push sucess. token:" + data);
                device.setDeviceToken(String.valueOf(data));

            }
            @Override
            public void onFail(Object data,int errCode, String msg)
            {
                SDKLog.w("+++ register push fail. token:" + data
                        + ", errCode:" + errCode + ",msg:" + msg);
            }
        });



        SDKLog.d("bbbbbbbbbbbbbbbbbbbbb");
        // Reads an app-link target from the launch intent; with no link the game gets no fb_url at
        // all.
        Uri targetUrl =
                AppLinks.getTargetUrlFromInboundIntent(activity, activity.getIntent());
        if (targetUrl != null) {
            SDKLog.d("fb_url = "+targetUrl.getHost()+" "+targetUrl.getPath());
            // Host and path are joined with no separator; for host "h" and path "/p" the value is
            // "h/p".
            SDKPatch.setFBUrl("fb_url",targetUrl.getHost()+targetUrl.getPath());
        }



        permissionsDialog = new PermissionsDialog();
        // Runs last, once permissionsDialog exists.
        verifyStoragePermissions(activity);
    }

    /**
     * Posts Brasaria_Init to the UI thread and returns at once. Init, login, logout and spreads
     * results all come back through the listeners registered here, so login, pay and the rest
     * depend on this having run.
     */
    public String init(String params){
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Brasaria_Entry instance = Brasaria_Entry.getInstance(act);
                    // The version code is turned into a string by concatenating it with "".
                    instance.Brasaria_Init("1", packageInfo.getVersionText(), packageInfo.getVersionCode() + "", new Brasaria_CallBackListener() {
                        @Override
                        public void Brasaria_SwitchingAccount(boolean b, String s, String s1) {

                        }

                        @Override
                        public void Brasaria_LogoutSuccess() {
                            SDKPatch.logoutSuccess();
                        }

                        @Override
                        public void Brasaria_LogoutFail(int i) {
                            SDKPatch.logoutFail();
                        }

                        @Override
                        public void Brasaria_LoginSuccess(String isauth, String UserInfoString) {

                            // The game gets a fixed JSON shape: openid from the user info "id",
                            // token from isauth, empty strings for the other tokens and keys, and
                            // expired_time 0. If the user info is not valid JSON or has no "id",
                            // the exception is printed and the game hears neither loginSuccess nor
                            // loginFail.
                            try {
                                //将json字符串转换为json对象
                                JSONObject jsonobject = new JSONObject(UserInfoString);
                                JSONObject jsonobject2 = new JSONObject();
                                openID = jsonobject.get("id").toString();
                                SDKLog.d("rregisterPush");
                                jsonobject2.put("type", "android");
                                jsonobject2.put("openid", openID);
                                jsonobject2.put("token", isauth);
                                jsonobject2.put("refresh_token", "");
                                jsonobject2.put("pay_token", "");
                                jsonobject2.put("pf", "");
                                jsonobject2.put("pf_key", "");
                                jsonobject2.put("expired_time", 0);

                                SDKPatch.loginSuccess(jsonobject2.toString());
                                SDKLog.d(jsonobject2.toString());

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void Brasaria_LoginFail(int i) {
                            SDKPatch.loginFail();
                        }

                        @Override
                        public void Brasaria_InitSuccess() {
                            SDKPatch.initSuccess();
                        }

                        @Override
                        public void Brasaria_InitFail(int i) {
                            SDKPatch.initFail();
                        }

                        @Override
                        public void Brasaria_ExitGame() {
                            try {
                                SDKLog.d("Brasaria_ExitGame");
                                act.finish();
                                android.os.Process.killProcess(android.os.Process.myPid());
                            } catch (Exception e) {
                                android.os.Process.killProcess(android.os.Process.myPid());
                                e.printStackTrace();
                                SDKLog.d("Brasaria_ExitGam1111111e");
                            }
                        }
                    });
                    instance.Brasaria_SetSpreadsCallBack(new Brasaria_SpreadsCallBack() {
                        @Override
                        public void Brasaria_Spreads(String id, String... args) {
                            SDKLog.d("Brasaria_Spreads------>>>>>>   id: " + id + " arg: " + args[0]);
                            if (id.equals("share") || id.equals("Facebook_PhotoShare")) {
                                SDKLog.d("share or Facebook_PhotoShare -->>>>>>   id: " + id + " arg: " + args[0]);
                                // "0" counts as a shared post; any other value is reported as a
                                // share failure.
                                if ("0".equals(args[0])) {
                                    SDKPatch.shareSuccess();
                                }else{
                                    SDKPatch.shareFail();
                                }
                            } else if (id.equals("CloseAccountWithUserInfo")) {
                                try {
                                    SDKLog.d("CloseAccountWithUserInfo -->>>>>>  " + args[0]);
                                    JSONObject jsonobject = new JSONObject(args[0]);
                                    // optString returns "" when "success" is absent, so a reply
                                    // without that field reaches the game as deleteAccountSuccess;
                                    // only the exact value "0" gives deleteAccountFail.
                                    if ("0".equals(jsonobject.optString("success"))) {
                                        SDKPatch.deleteAccountFail();
                                    }else{
                                        SDKPatch.deleteAccountSuccess();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if (id.equals("resumeAccountCallBack")) {
                                try {
                                    SDKLog.d("resumeAccountCallBack -->>>>>>  " + args[0]);
                                    JSONObject jsonobject = new JSONObject(args[0]);
                                    // A resume status of "1" is reported to the game as an init
                                    // failure; other statuses are not forwarded.
                                    if ("1".equals(jsonobject.optString("status"))) {
                                        SDKPatch.initFail();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if(id.equals("OpenInstall_InviteData")){
                                try {
                                    SDKLog.d("OpenInstall_InviteData -->>>>>>  " + args[0]);
                                    // The raw invite data is wrapped as {"sharekey": value} before
                                    // it goes to the game.
                                    JSONObject invitesharekey = new JSONObject();
                                    invitesharekey.put("sharekey", args[0]);
                                    SDKPatch.openinstallSuccess(invitesharekey.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return VOID;
    }

    /**
     * Runs on the caller's thread rather than posting to the UI thread.
     */
    public String sendUserInfo(String jsonstring){
        try {
            JSONObject jsonobject= new JSONObject(jsonstring);
            int loginType = 0;
            // "type" "0" maps to loginType 1; any other value, including a missing field, maps to
            // 2.
            if("0".equals(jsonobject.optString("type"))){
                loginType = 1;
            }else{
                loginType = 2;
            }
            Brasaria_Entry.getInstance(act).Brasaria_SetGameInfo(loginType,
                    jsonobject.optString("sec_name"), jsonobject.optString("sec"),
                    jsonobject.optString("role_name"), jsonobject.optString("role_id"),
                    jsonobject.optString("level"), jsonobject.optString("vip"));

        }catch (JSONException e) {
            e.printStackTrace();
        }
        return VOID;
    }

    public String getDeviceID(String params){
        // Returns device's ID directly on the calling thread.
        return device.getDeviceID();
    }

    public String getDeviceInfo(String params){
        // Same direct pattern, returning device's detail string.
        return device.getDeviceDetail();
    }

    /**
     * Each lifecycle method must be called from the matching Activity callback so Brasaria_Entry
     * sees the same sequence.
     */
    public void onResume()
    {
        SDKLog.d("onResume");
        Brasaria_Entry.getInstance(act).Brasaria_onResume();
    }
    public void onRestart()
    {
        SDKLog.d("onRestart");
        Brasaria_Entry.getInstance(act).Brasaria_onRestart();
    }
    public void onStart()
    {
        SDKLog.d("onStart");
        Brasaria_Entry.getInstance(act).Brasaria_onStart();
    }
    public void onPause()
    {
        SDKLog.d("onPause");
        Brasaria_Entry.getInstance(act).Brasaria_onPause();
    }
    public void onStop()
    {
        SDKLog.d("onStop");
        Brasaria_Entry.getInstance(act).Brasaria_onStop();
    }
    public void onNewIntent(Intent intent)
    {
        SDKLog.d("onNewIntent");
        Brasaria_Entry.getInstance(act).Brasaria_onNewIntent(intent);
    }
    public void onDestroy()
    {
        SDKLog.d("onDestroy");
        // Skipped when onCreate never ran or the activity is already destroyed.
        if (act!=null && !act.isDestroyed())
        {
            Brasaria_Entry.getInstance(act).Brasaria_onDestroy();
        }
    }
    public void onConfigurationChanged(Configuration newConfig)
    {
        Brasaria_Entry.getInstance(act).Brasaria_onConfigurationChanged(newConfig);
    }

    /**
     * The outcome arrives through the listener registered in init, as loginSuccess or loginFail.
     */
    public String login(String paramsString) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Brasaria_Entry.getInstance(act).Brasaria_Login();
            }
        });
        return VOID;
    }

    /**
     * The outcome arrives through the init listener, as logoutSuccess or logoutFail.
     */
    public String logout(String params) {

        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Brasaria_Entry.getInstance(act).Brasaria_Logout();
            }
        });
        return VOID;
    }



    /**
     * The result goes to the game as chargeSuccess or chargeFail, and the success path also sends
     * a "purchase" analytics event.
     */
    public String pay(String payInfo) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonobject = new JSONObject(payInfo);
                    // For "price" "120" orderPrice becomes 120.0; the string itself is still what
                    // Brasaria_Pay receives.
                    orderPrice = Double.parseDouble(jsonobject.optString("price"));

                    Brasaria_Entry.getInstance(act).Brasaria_Pay(jsonobject.optString("product_id"),
                            jsonobject.optString("price"),
                            jsonobject.optString("currency","3"),
                            jsonobject.optString("product_name"), //商品名称
                            jsonobject.optString("product_num"),
                            jsonobject.optString("description"), //商品描述
                            jsonobject.optString("notify_url"),
                            jsonobject.optString("ext"), new Brasaria_PaymentCallBack() {
                                @Override
                                public void Brasaria_PaymentSuccess(int code, String ssid, String pbid) {
                                    // The game receives {"order_id": ssid, "product_id": pbid},
                                    // then the analytics event is sent with the saved price and
                                    // the fixed currency "JPY".
                                    JSONObject jsonobject = new JSONObject();
                                    try {
                                        jsonobject.put("order_id", ssid);
                                        jsonobject.put("product_id", pbid);
                                        SDKPatch.chargeSuccess(jsonobject.toString());
                                        SDKLog.d("firebase_eventName_purchase" + orderPrice);
                                        HashMap<String, Object> params = new HashMap<>();
                                        params.put("price", orderPrice);
                                        params.put("currency", "JPY");
                                        Brasaria_Entry.getInstance(act).Brasaria_SendAnalyticsInfoLog("purchase", params);
                                    }catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void Brasaria_PaymentFail(int code, String ssid, String pbid) {
                                    SDKLog.d("Brasaria_PaymentFail  code: " + code + " ssid: " + ssid + " pbid: " + pbid);
                                    SDKPatch.chargeFail();
                                }

                                @Override
                                public void Brasaria_OrderSuccess(int code, String ssid, String pbid) {
                                    SDKLog.d("Brasaria_OrderSuccess");
                                    SDKPatch.chargeCancel();
                                }
                            });
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return VOID;
    }

    /**
     * Opens the SDK's user center on the UI thread; nothing is reported back.
     */
    public String openUserCenter(String parameter){
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Brasaria_Entry.getInstance(act).Brasaria_GoCenter();
            }
        });
        return VOID;
    }

    public String switchUser(String paramsString) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The game is told it has logged out before the switch starts, so it can clear its
                // session before the next login result comes through the init listener.
                SDKPatch.logoutSuccess();
                Brasaria_Entry.getInstance(act).Brasaria_SwitchAccount();
            }
        });
        return VOID;
    }
    public String loadBrowserUrl(String url){
        // A null url is ignored; any other string is parsed and handed to a VIEW intent.
        if (url != null) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            act.startActivity(intent);
        }
        return VOID;
    }

    public String openLobi(String params) {
        String uri;
        // アプリの導入を確認
        PackageManager pm = act.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage("com.kayac.nakamap");
        // A null launch intent means the app with that package is not installed, so the web
        // community page is opened instead of the app-scheme link.
        if (intent == null) {
            SDKLog.d("Lobi is not installed");
             uri = String.format("https://web.lobi.co/special/community-lp/%s",LOBI_GAMEPAGE_ID);
        } else {
            SDKLog.d("Lobi is installed");
            uri = String.format("lobi://game_community?gameId=%s", LOBI_GAMEPAGE_ID);
        }

        // The launch intent is replaced; only the VIEW intent for the chosen URI is started.
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        act.startActivity(intent);

        return VOID;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        Brasaria_Entry.getInstance(act).Brasaria_onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Expects "log_id", "log_key" and "log_json", where "log_json" is a JSON object encoded as a
     * string.
     */
    public String sendLog(String payInfo) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonobject = new JSONObject(payInfo);
                    HashMap<String, Object> params = new HashMap<>();
                    // If "log_json" is missing, optString returns "", parsing throws, and nothing
                    // is sent.
                    JSONObject jsonObject = new JSONObject(jsonobject.optString("log_json"));
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // Only top-level keys are copied; nested objects and arrays go into the
                        // map as JSON values, not as flattened entries.
                        params.put(key, jsonObject.opt(key));
                    }
                    Brasaria_Entry.getInstance(act).Brasaria_SendGameInfoLog(jsonobject.optString("log_id"),
                            jsonobject.optString("log_key"),
                            params);
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return VOID;
    }


    /**
     * Runs on the caller's thread; the share result comes back through the "share",
     * "Facebook_PhotoShare" or "OpenInstall_InviteData" spreads callback.
     */
    public String share(String payload){
        if (payload == null) {
            return VOID;
        }
        try {
            JSONObject payinfo = new JSONObject(payload);
            // optInt returns 0 when shareType is missing or not a number, which falls through to
            // the invite branch.
            int shareType = payinfo.optInt("shareType");
            if (shareType == 1){
                //shareType:1 表示分享到facebook
                Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("share",
                        payinfo.optString("description")+ payinfo.optString("link"),
                        payinfo.optString("picture"));
            } else if (shareType ==  2 ) {
                //fb 的照片
                Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("Facebook_PhotoShare",
                        payinfo.optString("picture"));
            } else   {
                //其他值表示分享邀请码
                Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("OpenInstall_sendShareInvite",
                        payinfo.optString("inviteMsg"),
                        payinfo.optString("inviteCode"));
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return VOID;
    }

    /**
     * The outcome comes back through the "CloseAccountWithUserInfo" spreads callback as
     * deleteAccountSuccess or deleteAccountFail.
     */
    public String deleteAccount(String paramsString) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKLog.d("deleteAccount -->>>>>>  ");
                Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("CloseAccountWithUserInfo");
            }
        });
        return VOID;
    }



    public String getChannelId(String params) {
        SDKLog.d(Brasaria_Entry.getInstance(act).getChannelId());
        // Returned synchronously to the caller.
        return Brasaria_Entry.getInstance(act).getChannelId();
    }


    public String enterServiceQuestion(String parameter){
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the separate Brasaria_OpService_Entry singleton, which takes no activity.
                Brasaria_OpService_Entry.getInstance().EnterServiceQuestion();
            }
        });
        return VOID;
    }

    public  String trackEvent(final String params){
        // A null or empty payload is dropped before anything is posted.
        if (params == null || "".equals(params)) {
            return VOID;
        }
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    String type = jsonObject.optString("type");
                    String eventName = jsonObject.optString("event_name");
                    if("facebook".equals(type)){
                        Bundle bundle = new Bundle();
                        JSONObject content = new JSONObject(jsonObject.optString("content"));
                        Iterator<String> contents = content.keys();
                        while(contents.hasNext()){
                            String key = contents.next();
                            bundle.putString(key,content.getString(key));
                        }
                    }else if("adjust".equals(type)){
                        SDKLog.d("AdjustEvent_Lua"+eventName);
                        HashMap<String, Object> params = new HashMap<>();
                        Brasaria_Entry.getInstance(act).Brasaria_SendAnalyticsInfoLog(eventName,params );

                    } else if("firebase".equals(type)){
                        SDKLog.d("firebase_eventName"+eventName);
                        HashMap<String, Object> params = new HashMap<>();
                        Brasaria_Entry.getInstance(act).Brasaria_SendAnalyticsInfoLog(eventName,params );
                    }

                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        return VOID;
    }

    // Get package names of the running apps on Device.
    public String getRunTimePackageNames(String params){
        // Maps each package name to the index of its process in the list, so a package found in
        // several processes keeps the last index; for example {"a":0,"b":1}. A null process list
        // gives "{}".
        JSONObject jsonObject = new JSONObject();
        ActivityManager activityManager = (ActivityManager) act.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        if (procInfos != null) {
            for (int i = 0; i < procInfos.size(); i++) {
                String[] pkgNameList = procInfos.get(i).pkgList;
                for (int j = 0; j < pkgNameList.length; j++) {
                    String pkgName = pkgNameList[j];
                    try {
                        jsonObject.put(pkgName, i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return jsonObject.toString();
    }

    public String getIPAddress() {
        // 1. 获取ip地址
        String ip = device.getIpAddress();
        SDKLog.d("获取到 手机的ip地址是：" + ip);

        // 2. 返回
        return ip;
    }


    public void verifyStoragePermissions(Activity activity) {
        // From Android 11 (API 30) on, no storage permission is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return;
        }
        String[] PERMISSIONS_STORAGE = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // Check if we have write permission
        List<String> permissions = new ArrayList<>();

        for (int i = 0; i < PERMISSIONS_STORAGE.length; i++) {
            String permission = PERMISSIONS_STORAGE[i];
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                //需要添加permission
                permissions.add(permission);
            }
        }

        // Below Android 6 (API 23) permissions are granted at install, so nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!permissions.isEmpty()) {
                String[] temp = permissions.toArray(new String[permissions.size()]);
                // 如果仅缺少READ_PHONE_STATE权限，不提示用户获取
                if (temp.length == 1 && temp[0].equals(Manifest.permission.READ_PHONE_STATE)) {
                    return;
                }
                PermissionsDialog.requestPermissions(activity, temp);
            }
        }
    }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // permissionsDialog and act are set in onCreate, so this must not run before it.
        permissionsDialog.onRequestPermissionsResult(act, requestCode, permissions, grantResults);
    }
}
