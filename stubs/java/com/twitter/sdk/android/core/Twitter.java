/* Stand-in for Twitter Kit: holds the configuration the app initialises it with. */
package com.twitter.sdk.android.core;

public class Twitter {
    static TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }
}
