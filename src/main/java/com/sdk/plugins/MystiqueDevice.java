/*
 * Collects device and network facts and serializes them into one JSON string. The constructor
 * looks up the telephony, connectivity, wifi and activity services and the content resolver, and
 * stores them in static fields. It must therefore run before getDeviceDetail, getDeviceID or the
 * IMEI check, and each new instance replaces the services seen by every other instance.
 * getDeviceDetail passes those services to private static helpers, one per JSON field, and adds
 * the token set through setDeviceToken. getIpAddress uses only the network interfaces and none of
 * the stored services.
 */
package com.sdk.plugins;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

public class MystiqueDevice {
    private static ActivityManager am;
    private static ConnectivityManager cm;
    private static ContentResolver cr;
    private static TelephonyManager tm;
    private static WifiManager wm;
    /**
     * Starts as "", so device_token has a value even when setDeviceToken was never called.
     */
    private String token = "";

    public MystiqueDevice(Context context) {
        tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        cr = context.getContentResolver();
    }

    /**
     * A JSONException from any put is printed, and the fields added before it are still returned.
     */
    public String getDeviceDetail() {
        JSONObject details = new JSONObject();
        try {
            details.put("model", Build.MODEL);
            details.put("device_id", getAndroidId(cr));
            details.put("mac", getMacAddress(wm));
            // getNetworkState can return null, and put with a null value removes the key, so
            // "network" is then left out of the JSON.
            details.put("network", getNetworkState(cm));
            details.put("os_version", Build.VERSION.RELEASE);
            details.put("system_name", "android");
            // Stored as a JSON number; the Build strings are stored as text.
            details.put("sdk_version", Build.VERSION.SDK_INT);
            details.put("brand", Build.BRAND);
            details.put("imei", getIMEI(tm));
            details.put("phone_num", getLineNumber(tm));
            // Value in kB, as parsed from /proc/meminfo.
            details.put("total_memory", getTotalMemory(am));
            details.put("device_token", this.token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return details.toString();
    }

    private static String getIMEI(TelephonyManager telephonyManager) {
        try {
            // PHONE_TYPE_NONE counts as a tablet and yields ""; any exception from getDeviceId
            // also yields "".
            if (isTablet()) {
                return "";
            }
            return telephonyManager.getDeviceId();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads the static tm rather than the getIMEI argument, so it depends on the constructor
     * having run.
     */
    private static boolean isTablet() {
        return tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE;
    }

    private static String getLineNumber(TelephonyManager telephonyManager) {
        return "";
    }

    private static String getAndroidId(ContentResolver resolver) {
        return Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID);
    }

    private static int get_SimState(TelephonyManager telephonyManager) {
        return telephonyManager.getSimState();
    }

    /**
     * Gives the same value that getDeviceDetail stores as device_id.
     */
    public String getDeviceID() {
        return getAndroidId(cr);
    }

    private static String getNetworkState(ConnectivityManager connectivityManager) {
        // Returns null with no manager, "NO_NET" when nothing is connected or the type is neither
        // wifi nor mobile.
        if (connectivityManager == null) {
            return null;
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "GPRS";
        }
        return "NO_NET";
    }

    // Parses the total memory in kB from the first line of /proc/meminfo ("MemTotal: ... kB").
    private static long getTotalMemory(ActivityManager activityManager) {
        String memInfoPath = "/proc/meminfo";
        String firstLine = null;
        BufferedReader reader = null;
        try {
            // Buffer of 8 characters; only the first line is read.
            reader = new BufferedReader(new FileReader(memInfoPath), 8);
            String content = reader.readLine();
            if (content != null) {
                firstLine = content;
            }
            try {
                // Closes the reader on the normal path; the catch blocks below close it on the
                // failure paths.
                reader.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        } catch (FileNotFoundException e3) {
            e3.printStackTrace();
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
        } catch (IOException e5) {
            e5.printStackTrace();
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e6) {
                    e6.printStackTrace();
                }
            }
        } catch (Throwable th) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e7) {
                    e7.printStackTrace();
                }
            }
            // Rethrows after closing, so an unexpected error still reaches the caller.
            throw th;
        }
        // Worked example: for "MemTotal:  3891456 kB", the text between the first ':' and the
        // first 'k' is "  3891456 ", which is trimmed and parsed to 3891456. The int is widened to
        // the long return type.
        return Integer.parseInt(firstLine.substring(firstLine.indexOf(':') + 1, firstLine.indexOf('k')).trim());
    }

    public static String getMacAddress(WifiManager wifiManager) {
        // A null WifiInfo gives ""; otherwise whatever WifiInfo reports is returned as is.
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null) {
            return info.getMacAddress();
        }
        return "";
    }

    public void setDeviceToken(String deviceToken) {
        this.token = deviceToken;
    }

    public String getIpAddress() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return "0.0.0.0";
    }
}
