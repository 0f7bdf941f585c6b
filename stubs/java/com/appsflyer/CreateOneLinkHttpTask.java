/* Stand-in for the AppsFlyer SDK: the answer to an invite link request. */
package com.appsflyer;

public class CreateOneLinkHttpTask {
    public interface ResponseListener {
        void onResponse(String link);

        void onResponseError(String error);
    }
}
