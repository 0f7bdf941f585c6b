/*
 * Modal dialog offered when the account logging in is awaiting deletion. Either button dismisses
 * it first. Restore sets the shared login remark to "recover", which recoverStateLoginAuth reads
 * and clears, then starts the channel login again through the core. Give up only reports to the
 * game's spreads callback, and only when one is set.
 */
package brasaria.android.DeleteAccount;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;

/**
 * Shown when the account logging in is marked for deletion: restore logs in again asking the
 * server to restore it; give up reports "resumeAccountCallBack" {"status":"1"}.
 */
public class Brasaria_BasePlay_DestoryReminder extends Dialog implements View.OnClickListener {
	private Context mContext;
	private View mButtonRestore, mButtonGiveUp;

	public Brasaria_BasePlay_DestoryReminder(Context context) {
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_destory_reminder", "layout"));
		// Not cancelable, so back presses and outside taps cannot close it; one of the two buttons
		// has to be pressed.
		setCancelable(false);
		mButtonRestore = findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_destory_restore_button", "id"));
		mButtonGiveUp = findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_destory_giveup_button", "id"));
		mButtonRestore.setOnClickListener(this);
		mButtonGiveUp.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// Any clicked view other than the restore button is treated as give up.
		if (v == mButtonRestore) {
			Brasaria_Statics.Brasaria_Login_remark = "recover";
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Login();
		} else if (Brasaria_Statics.mSpreadsCallBack != null) {
			Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("resumeAccountCallBack", "{\"status\":\"1\"}");
		}
	}
}
