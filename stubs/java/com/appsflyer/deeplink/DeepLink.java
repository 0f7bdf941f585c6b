/* Stand-in for the AppsFlyer SDK: the parameters of the link that opened the app. */
package com.appsflyer.deeplink;

import org.json.JSONObject;

public class DeepLink {
    private final JSONObject values;
    private final boolean deferred;

    public DeepLink(JSONObject values, boolean deferred) {
        this.values = values;
        this.deferred = deferred;
    }

    public boolean isDeferred() {
        return deferred;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
