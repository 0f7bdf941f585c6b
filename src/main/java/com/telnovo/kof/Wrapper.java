/*
 * Static helpers that reach the running AppActivity through a lazily created singleton:
 * classifying the screen as phone or pad, vibrating, and copying text to the clipboard.
 * setAppActivity must be called on the instance before any static helper runs, because each helper
 * reads the activity through getInstance().
 */
package com.telnovo.kof;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import org.cocos2dx.lua.AppActivity;

public class Wrapper {
    /**
     * Return codes of getDeviceType.
     */
    private static final int ANDROID_PAD = 6;
    private static final int ANDROID_PHONE = 5;
    private static Wrapper _instance;
    private AppActivity appActivity;

    public AppActivity getAppActivity() {
        return this.appActivity;
    }

    public void setAppActivity(AppActivity mAppActivity) {
        this.appActivity = mAppActivity;
    }

    /**
     * Creates the instance on the first call; later calls return that same instance.
     */
    public static Wrapper getInstance() {
        if (_instance == null) {
            _instance = new Wrapper();
        }
        return _instance;
    }

    public static int getDeviceType() {
        Log.d("kof.jni", "getDeviceType");
        Display display = ((WindowManager) getInstance().getAppActivity().getApplication().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        double x = dm.widthPixels;
        double y = dm.heightPixels;
        Log.i("kof.jni", "width = " + x);
        Log.i("kof.jni", "height= " + y);
        // Worked example: 1920x1080 gives 1.78, which is above 1.5, so phone; 2048x1536 gives
        // 1.33, so pad. A portrait screen has a ratio below 1 and always counts as pad.
        double screenXoverY = x / y;
        Log.i("kof.jni", "x / y =" + screenXoverY);
        if (screenXoverY > 1.5d) {
            Log.i("kof.jni", "is phone");
            return ANDROID_PHONE;
        }
        Log.i("kof.jni", "is pad");
        return ANDROID_PAD;
    }

    public static void vibrate(int milliseconds) {
        Wrapper wrapper = getInstance();
        Vibrator vib = (Vibrator) wrapper.getAppActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // milliseconds is widened to long for Vibrator.vibrate.
        vib.vibrate(milliseconds);
    }

    public static void setSystemCopyStr(String str) {
        final AppActivity app = getInstance().getAppActivity();
        // The clipboard write is posted to the UI thread. Any exception there is printed and never
        // reaches the caller.
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ((ClipboardManager) app.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", str));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stops a vibration started by vibrate.
     */
    public static void cancelVibrate() {
        ((Vibrator) getInstance().getAppActivity().getSystemService(Context.VIBRATOR_SERVICE)).cancel();
    }
}
