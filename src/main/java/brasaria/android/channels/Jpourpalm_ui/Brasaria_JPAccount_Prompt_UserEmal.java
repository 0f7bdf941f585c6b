/*
 * Shows the inheritance code, the password and an underlined email, and lets the user send that
 * email or skip it. The caller supplies a listener at construction and the values through show().
 * The confirm button sends the email through Brasaria_Net_JPSendEmail: a server success dismisses
 * the dialog and calls onClickConfirm, while a failure shows a toast and leaves it open. The
 * cancel button also dismisses and calls onClickConfirm. Only the back image and the Back key
 * report onClickCancel.
 */
package brasaria.android.channels.Jpourpalm_ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import brasaria.android.channels.Jpourpalm_net.Brasaria_Net_JPNet;
import brasaria.android.channels.Jpourpalm_net.Brasaria_Net_JPSendEmail;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_JPAccount_Prompt_UserEmal extends Dialog implements View.OnClickListener{
	
	private static final String Log_Tag = "Brasaria_JP_JPAccount_LoginUi  ==>";
	private Context mContext;
	
	private Button mButtonEnterGame,mButtonCancel;
	private TextView mInheritance_code;
	private TextView mInheritance_Pwd;
	private ImageView mImageButton_back;
	
	private TextView mUserEmail;
	
	/**
	 * Called with no null check after each dismiss below, so it must be non-null.
	 */
	private OnTipClickListener mOnTipClickListener;

	public Brasaria_JPAccount_Prompt_UserEmal(Context context,OnTipClickListener listener) {
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		mContext = context;
		mOnTipClickListener=listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_jpaccount_tip_prompt_email", "layout"));
		mInheritance_code=findViewById(Brasaria_GetResId.GetId(mContext, "our_account_jp_input_inheritance_code", "id"));
		mInheritance_Pwd=findViewById(Brasaria_GetResId.GetId(mContext, "our_account_jp_input_inheritance_pwd", "id"));
		
		mUserEmail = findViewById(Brasaria_GetResId.GetId(mContext, "our_account_jp_dialog_tips_email", "id"));
		// Underline is added to the paint's flags.
		mUserEmail.getPaint().setFlags(mUserEmail.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		
		mButtonEnterGame=findViewById(Brasaria_GetResId.GetId(mContext,"our_account_jp_dialog_confirm_button", "id"));
		mButtonCancel=findViewById(Brasaria_GetResId.GetId(mContext,"our_account_jp_dialog_cancel_button", "id"));
		mImageButton_back=findViewById(Brasaria_GetResId.GetId(mContext, "our_account_jp_dialog_back", "id"));
		
		mButtonEnterGame.setOnClickListener(this);
		mButtonCancel.setOnClickListener(this);
		mImageButton_back.setOnClickListener(this);
	}

	public interface OnTipClickListener{
		public void onClickConfirm();
		public void onClickCancel();
	}

	/**
	 * super.show() comes first so that onCreate has already set the view fields before they are
	 * filled.
	 */
	public void show(JSONObject info,String code,String pwd,String email) {
		super.show();
		mInheritance_code.setText(code);
		mInheritance_Pwd.setText(pwd);
		mUserEmail.setText(email);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// dispatchKeyEvent sees keys before any view does, so Back, Menu and Search are handled
		// here even when a button has focus. Returning true stops them from going further.
		boolean ret = true;
		Logs.i("info","dispatchKeyEvent, KEYCODE == "
				+ event.getKeyCode());
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// The dialog is dismissed before the listener runs, so the caller already sees it
			// closed.
			dismiss();
			mOnTipClickListener.onClickCancel();
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
				|| event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}
	
	private Brasaria_Net_JPNet.JPNet_Net_callback mJPNet_Net_callback = new Brasaria_Net_JPNet.JPNet_Net_callback() {		

		@Override
		public void JPNetSuccess(String token, JSONObject Response) {
			// Only a successful send confirms from the confirm button.
			dismiss();
			mOnTipClickListener.onClickConfirm();
		}
		
		@Override
		public void JPNetFail(int code, String msg) {
			// Uses the same error lookup as the login dialog: the resource
			// "brasaria_jp_ucenter_"+code, falling back to the generic bind-failure text. The
			// dialog stays open so the send can be tried again.
			int ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_jp_ucenter_"+code, "string");
			String Remindermsg =	Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_jp_account_toast_binging_fail");
			if (ErrorCodeID>0) {
				Remindermsg = Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID);
			}
			Brasaria_Toast.makeText(mContext, Remindermsg, Toast.LENGTH_SHORT);
		}
	};

	@Override
	public void onClick(View v) {
		if (v == mButtonEnterGame) {
			Brasaria_Net_JPSendEmail mBrasaria_Net_JPSendEmail = new Brasaria_Net_JPSendEmail(mContext,mJPNet_Net_callback);
			mBrasaria_Net_JPSendEmail.SendEmail(mUserEmail.getText().toString());
		}else if (v == mButtonCancel) {
			dismiss();
			mOnTipClickListener.onClickConfirm();
		}else if (v == mImageButton_back) {
			dismiss();
			mOnTipClickListener.onClickCancel();
		}
	}
}
