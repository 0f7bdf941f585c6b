/* Stand-in for the AppsFlyer SDK: receives the launch's deep link result. */
package com.appsflyer.deeplink;

public interface DeepLinkListener {
    void onDeepLinking(DeepLinkResult result);
}
