/*
 * Init starts the Facebook SDK only if it is not already initialized. Channel_Spreads stores the
 * command in the static ShareType, which each share overwrites, and passes all values on to the
 * share activity.
 */
package brasaria.android.channels.FB;

import android.content.Intent;

import com.facebook.FacebookSdk;

import brasaria.android.pay.Brasaria_Entry_Model;

/**
 * Facebook shares: each runs in Brasaria_FB_ShareActivity, which reports under ShareType.
 */
public class Brasaria_FB_Charging {
	public static String ShareType;

	public void Init() {
		if (!FacebookSdk.isInitialized()) {
			FacebookSdk.sdkInitialize(Brasaria_Entry_Model.mActivity);
		}
	}

	public void Destroyed() {
	}

	public void onStart() {
	}

	/** {"Facebook_PhotoShare", path...} or {"Facebook_share", ...}. */
	public String Channel_Spreads(String... value) {
		// An empty value array throws here.
		ShareType = value[0];
		Brasaria_FB_ShareActivity.StartShareActivity(Brasaria_Entry_Model.mActivity, value);
		return "";
	}

	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
	}
}
