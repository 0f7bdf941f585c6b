/*
 * Hosts the game. The native library loads with the class, and onCreate hands the activity to
 * Wrapper and the SDK and routes SDK results to SDKPatch.callback. Lifecycle, activity-result,
 * new-intent, configuration and permission calls are each passed to the SDK singleton after the
 * framework's own handling, except onDestroy.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sdk.plugins.SDK;
import com.sdk.plugins.SDKCallback;
import com.sdk.plugins.SDKPatch;
import com.telnovo.kof.Wrapper;

/**
 * The game's activity: loads the engine, joins it to the SDK and forwards the activity's calls.
 */
public class AppActivity extends Activity {

    static {
        // Loaded in a static initializer, so the native code is present before any instance of the
        // activity exists.
        System.loadLibrary("cocos2dlua");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Wrapper.getInstance().setAppActivity(this);
        // Registered before SDK.onCreate, so a callback target is in place when the SDK starts.
        SDK.getInstance().setCallbacker(new SDKCallback() {
            @Override
            public void callBack(int code, String data) {
                SDKPatch.callback(code, data);
            }
        });
        SDK.getInstance().onCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        // Here the SDK cleans up first, before the framework finishes destroying the activity; the
        // other callbacks run super first.
        SDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This forward lets the SDK see results of activities that were started from this
        // activity.
        SDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
