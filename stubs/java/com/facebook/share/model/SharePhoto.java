/* Stand-in for the Facebook SDK: one photo to share. */
package com.facebook.share.model;

import android.graphics.Bitmap;

public class SharePhoto {
    /**
     * The real SDK reads this through getBitmap(), not a public field.
     */
    public final Bitmap bitmap;

    SharePhoto(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static class Builder {
        private Bitmap bitmap;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(bitmap);
        }
    }
}
