/*
 * Builds a generic two-button tip dialog: the message and optional button labels come from the
 * constructor and are applied in onCreate. Each button, and the Back key for cancel, dismisses the
 * dialog first and then calls the matching listener method.
 */
package brasaria.android.channels.Jpourpalm_ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.logs.Logs;

public class Brasaria_JPAccount_TipDialog extends Dialog {	
	private static final String Log_Tag = "Brasaria_JP_JPAccount_LoginUi  ==>";
	private Context mContext;
	/**
	 * When true, the cancel button is set to GONE, so it takes no layout space. Back still reports
	 * cancel.
	 */
	private boolean mHideCancel = false;
	private String mConfirmText;
	private String mCancelText;
	private String mTipText;
	/**
	 * Called directly with no null check, so it must be non-null.
	 */
	private OnTipClickListener mOnTipClickListener;

	public Brasaria_JPAccount_TipDialog(Context context,boolean hidecancel, String confirm, String cancel,String tiptext,OnTipClickListener listener) {
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		mContext = context;
		mHideCancel = hidecancel;
		mConfirmText = confirm;
		mCancelText = cancel;
		mTipText=tiptext;
		mOnTipClickListener=listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_jpaccount_tip_dialog", "layout"));
		TextView view = findViewById(Brasaria_GetResId.GetId(mContext, "our_account_jp_dialog_tip_msg", "id"));
		view.setText(mTipText);
		Button confirm = findViewById(Brasaria_GetResId.GetId(mContext, "our_account_jp_dialog_confirm_button", "id"));
		// A null label keeps the layout's own button text. The same holds for cancel below.
		if (mConfirmText != null) {
			confirm.setText(mConfirmText);
		}
		confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				mOnTipClickListener.onClickConfirm();
			}
		});
		Button cancel = findViewById(Brasaria_GetResId.GetId(mContext, "our_account_jp_dialog_cancel_button", "id"));
		if (mCancelText != null) {
			cancel.setText(mCancelText);
		}
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				mOnTipClickListener.onClickCancel();
			}
		});
		if (mHideCancel) {
			cancel.setVisibility(View.GONE);
		}
	}

	public interface OnTipClickListener{
		public void onClickConfirm();
		public void onClickCancel();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Starting at true swallows Back, Menu and Search. Back with repeat count 0 acts like the
		// cancel button, and its repeats are ignored.
		boolean ret = true;
		Logs.i("info","dispatchKeyEvent, KEYCODE == "
				+ event.getKeyCode());
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			dismiss();
			mOnTipClickListener.onClickCancel();
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
				|| event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
