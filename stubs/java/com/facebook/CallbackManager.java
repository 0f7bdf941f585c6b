/*
 * Stand-in for the Facebook SDK: routes the result of a Facebook screen, by its request code, to
 * the callback registered for it. RESULT_OK is success unless the screen answered an "error"
 * extra; RESULT_CANCELED is cancel.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.Sharer;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    private final Map<Integer, FacebookCallback<Sharer.Result>> callbacks = new HashMap<>();

    public void register(int requestCode, FacebookCallback<Sharer.Result> callback) {
        callbacks.put(requestCode, callback);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookCallback<Sharer.Result> callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        String error = data == null ? null : data.getStringExtra("error");
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (resultCode == Activity.RESULT_OK && error == null) {
            callback.onSuccess(new Sharer.Result());
        } else {
            callback.onError(new FacebookException(error));
        }
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
