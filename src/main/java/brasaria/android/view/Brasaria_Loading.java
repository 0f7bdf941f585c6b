package brasaria.android.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One loading dialog at a time: a new one replaces the one shown.
 */
public class Brasaria_Loading {
	private static ProgressDialog mDialog;

	public static void show_Loading(Context context, String msg, boolean cancelable) {
		stop_Loading();
		mDialog = new ProgressDialog(context);
		mDialog.setMessage(msg);
		mDialog.setCancelable(cancelable);
		mDialog.show();
	}

	public static void stop_Loading() {
		if (mDialog != null) {
			try {
				mDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mDialog = null;
		}
	}
}
