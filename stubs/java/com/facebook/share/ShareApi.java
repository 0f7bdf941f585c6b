/* Stand-in for the Facebook SDK: posting through the Graph API needs a signed-in user, which this stand-in never has. */
package com.facebook.share;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;

public class ShareApi {
    public static void share(ShareContent content, FacebookCallback<Sharer.Result> callback) {
        callback.onError(new FacebookException("not signed in"));
    }
}
