/* Stand-in for the Facebook SDK: its initialisation. */
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static Context applicationContext;

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
