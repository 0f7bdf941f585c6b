/*
 * Stand-in for the AppsFlyer SDK: builds an invite link on the OneLink template from its
 * parameters; without a template the request fails.
 */
package com.appsflyer.share;

import android.content.Context;
import android.net.Uri;

import com.appsflyer.CreateOneLinkHttpTask;

public class LinkGenerator {
    private final String oneLinkId;
    private final Uri.Builder query = new Uri.Builder();
    private String brandDomain = "app.onelink.me";

    LinkGenerator(String oneLinkId) {
        this.oneLinkId = oneLinkId;
        query.appendQueryParameter("pid", "af_app_invites");
    }

    public LinkGenerator addParameter(String key, String value) {
        query.appendQueryParameter(key, value);
        return this;
    }

    public LinkGenerator setCampaign(String campaign) {
        return addParameter("c", campaign);
    }

    public LinkGenerator setChannel(String channel) {
        return addParameter("af_channel", channel);
    }

    public LinkGenerator setReferrerCustomerId(String customerId) {
        return addParameter("af_referrer_customer_id", customerId);
    }

    public LinkGenerator setBrandDomain(String domain) {
        brandDomain = domain;
        return this;
    }

    public void generateLink(Context context, CreateOneLinkHttpTask.ResponseListener listener) {
        if (oneLinkId == null || oneLinkId.isEmpty()) {
            listener.onResponseError("no OneLink template");
            return;
        }
        // The link is built locally from template and query; the real SDK requests it from
        // AppsFlyer servers.
        listener.onResponse("https://" + brandDomain + "/" + oneLinkId + query.build());
    }
}
