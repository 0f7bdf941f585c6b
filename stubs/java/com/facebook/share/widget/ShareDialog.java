/*
 * Stand-in for the Facebook SDK: opens the Facebook share screen for a result, which comes back
 * through the activity's onActivityResult to the CallbackManager it was registered with.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
    public static final int REQUEST_CODE = 64207;
    private final Activity activity;

    public enum Mode { AUTOMATIC }

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<? extends ShareContent> type) {
        // Always true in this stub; the real ShareDialog checks whether a native or web dialog can
        // show that content type.
        return true;
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<Sharer.Result> callback) {
        manager.register(REQUEST_CODE, callback);
    }

    public void show(ShareContent content) {
        show(content, Mode.AUTOMATIC);
    }

    public void show(ShareContent content, Mode mode) {
        Intent intent = new Intent("com.facebook.platform.PLATFORM_ACTIVITY");
        if (content instanceof ShareLinkContent) {
            intent.putExtra("link", String.valueOf(((ShareLinkContent) content).contentUrl));
        } else if (content instanceof SharePhotoContent) {
            intent.putExtra("photos", ((SharePhotoContent) content).photos.size());
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
