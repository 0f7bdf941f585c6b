/*
 * Passes SDK results to the game as an integer code plus a data string. Each static forwarder
 * calls the SDKCallback that SDK.setCallbacker stored. Some forwarders carry JSON data: login,
 * charge success and open-install. The others pass "". The native methods are supplied by a native
 * library.
 */
package com.sdk.plugins;

public class SDKPatch {
    /**
     * The codes run from 0 to 16 and tell the receiver which event the data string belongs to.
     */
    public static final int SDK_INIT_SUCCESS = 0;
    public static final int SDK_INIT_FAIL = 1;

    public static final int SDK_LOGIN_SUCCESS = 2;
    public static final int SDK_LOGIN_FAIL = 3;
    public static final int SDK_LOGIN_CANCEL = 4;

    public static final int SDK_LOGOUT_SUCCESS = 5;
    public static final int SDK_LOGOUT_FAIL = 6;
    public static final int SDK_LOGOUT_CANCEL = 7;

    public static final int SDK_CHARGE_SUCCESS = 8;
    public static final int SDK_CHARGE_FAIL = 9;
    public static final int SDK_CHARGE_CANCEL = 10;

    public static final int SDK_ACCOUNT_CANCEL = 11;

    public static final int SDK_SHARE_SUCCESS = 12;
    public static final int SDK_SHARE_FAIL = 13;

    public static final int SDK_UNREGISTER_SUCCESS = 14;
    public static final int SDK_UNREGISTER_FAIL = 15;

    public static final int SDK_OPENINSTALL_SUCCESS = 16;

    /**
     * Native; SDK calls it with the key "fb_url" when the app was opened through an app link.
     */
    public static native void setFBUrl(String key,String value);
    public static native String collectCrashInfo();


    /**
     * Package-private and null until SDK.setCallbacker runs; every forwarder dereferences it.
     */
    static SDKCallback sdkCallback;

    public static void initSuccess(){
        // Forwarders with no payload pass "" instead of null.
        sdkCallback.callBack(SDK_INIT_SUCCESS, "");
    }
    public static void initFail(){
        sdkCallback.callBack(SDK_INIT_FAIL, "");
    }
    public static void loginSuccess(String data){
        sdkCallback.callBack(SDK_LOGIN_SUCCESS, data);
    }
    public static void loginFail(){
        sdkCallback.callBack(SDK_LOGIN_FAIL, "");
    }
    public static void loginCancel(){
        sdkCallback.callBack(SDK_LOGIN_CANCEL, "");
    }
    public static void logoutSuccess(){
        sdkCallback.callBack(SDK_LOGOUT_SUCCESS, "");
    }
    public static void logoutFail(){
        sdkCallback.callBack(SDK_LOGOUT_FAIL, "");
    }
    public static void chargeCancel(){
        sdkCallback.callBack(SDK_CHARGE_CANCEL, "");
    }

    public static void chargeSuccess(String jsonStr){
        sdkCallback.callBack(SDK_CHARGE_SUCCESS, jsonStr);
    }
    public static void chargeFail(){
        sdkCallback.callBack(SDK_CHARGE_FAIL, "");
    }




    public static void shareSuccess(){
        sdkCallback.callBack(SDK_SHARE_SUCCESS, "");
    }
    public static void shareFail(){
        sdkCallback.callBack(SDK_SHARE_FAIL, "");
    }


    public static void openinstallSuccess(String sharekey){
        sdkCallback.callBack(SDK_OPENINSTALL_SUCCESS, sharekey);
    }


    public static void deleteAccountSuccess(){
        sdkCallback.callBack(SDK_UNREGISTER_SUCCESS, "");
    }
    public static void deleteAccountFail(){
        sdkCallback.callBack(SDK_UNREGISTER_FAIL, "");
    }




    /**
     * Native entry point taking the same code and data pair as SDKCallback.callBack.
     */
    public static native void callback(int method, String data);
}
