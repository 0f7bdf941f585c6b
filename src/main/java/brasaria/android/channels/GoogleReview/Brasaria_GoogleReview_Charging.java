package brasaria.android.channels.GoogleReview;

import android.content.Intent;
import android.net.Uri;

import brasaria.android.pay.Brasaria_Entry_Model;

/**
 * "showAppReview": opens the app's page in the store.
 */
public class Brasaria_GoogleReview_Charging {
	public void Init() {
	}

	public String Channel_Spreads(String... value) {
		Brasaria_Entry_Model.mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + Brasaria_Entry_Model.mActivity.getPackageName())));
		return "";
	}
}
