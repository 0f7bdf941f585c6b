/* Stand-in for the AppsFlyer SDK: starts an invite link for the app's OneLink template. */
package com.appsflyer.share;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

public class ShareInviteHelper {
    public static LinkGenerator generateInviteUrl(Context context) {
        return new LinkGenerator(AppsFlyerLib.getInstance().oneLinkId);
    }
}
