/*
 * Stand-in for the AppsFlyer SDK: whether the launch carried a deep link, and which. The link is
 * read from the launch intent, with no request, so there is never an error.
 */
package com.appsflyer.deeplink;

public class DeepLinkResult {
    public enum Status { FOUND, NOT_FOUND }

    public enum Error { }

    private final DeepLink deepLink;

    public DeepLinkResult(DeepLink deepLink) {
        this.deepLink = deepLink;
    }

    public Status getStatus() {
        return deepLink != null ? Status.FOUND : Status.NOT_FOUND;
    }

    public DeepLink getDeepLink() {
        return deepLink;
    }

    public Error getError() {
        return null;
    }
}
