/* Stand-in for the AppsFlyer SDK: the answer to start(). */
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String description);
}
