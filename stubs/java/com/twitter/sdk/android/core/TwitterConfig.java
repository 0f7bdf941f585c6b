/* Stand-in for Twitter Kit: the configuration built for Twitter.initialize. */
package com.twitter.sdk.android.core;

import android.content.Context;

public class TwitterConfig {
    final Context context;
    final TwitterAuthConfig authConfig;

    TwitterConfig(Context context, TwitterAuthConfig authConfig) {
        this.context = context;
        this.authConfig = authConfig;
    }

    public static class Builder {
        private final Context context;
        private TwitterAuthConfig authConfig;

        public Builder(Context context) {
            // Kept as given, even null; Twitter Kit throws on null and stores the application
            // context.
            this.context = context;
        }

        public Builder twitterAuthConfig(TwitterAuthConfig config) {
            authConfig = config;
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig(context, authConfig);
        }
    }
}
