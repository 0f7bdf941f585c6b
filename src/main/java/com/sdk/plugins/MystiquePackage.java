/*
 * Reads this application's own PackageInfo once, at construction, and serves its version name and
 * version code from it.
 */
package com.sdk.plugins;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The installed package's version, as the game reports it to the SDK.
 */
public class MystiquePackage {
    private PackageInfo info;

    public MystiquePackage(Application application) {
        try {
            // If the lookup fails, info stays null and the getters return "" and 0.
            info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public String getVersionText() {
        return info == null ? "" : info.versionName;
    }

    public int getVersionCode() {
        return info == null ? 0 : info.versionCode;
    }
}
