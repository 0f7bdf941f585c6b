/*
 * Shows a dialog with an account's inheritance code and password and asks for an email to bind
 * before the game is entered. The caller passes the user JSON, code and password to show(). The
 * button and the Back key both run the same check on the typed email. An empty value opens
 * Brasaria_JPAccount_TipDialog, and a value with "@" is sent through Brasaria_Net_JPBindingEmail,
 * whose success opens Brasaria_JPAccount_Prompt_UserEmal. Login finishes only through a confirm in
 * one of those two dialogs, which dismisses this one and calls Brasaria_Statics.LoginSuccess with
 * the stored user JSON.
 */
package brasaria.android.channels.Jpourpalm_ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import brasaria.android.channels.Jpourpalm_net.Brasaria_Net_JPBindingEmail;
import brasaria.android.channels.Jpourpalm_net.Brasaria_Net_JPNet;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_JPAccount_LoginUi extends Dialog implements View.OnClickListener {
	private static final String Log_Tag = "Brasaria_JP_JPAccount_LoginUi  ==>";

	private EditText mBinding_email;

	private Button mButtonEnterGame;
	
	private Context mContext;
	
	private TextView mInheritance_code;
	private TextView mInheritance_Pwd;
	/**
	 * Set by show(). Its toString() is handed to LoginSuccess, so show() must have been given a
	 * non-null object before either confirm fires, or a NullPointerException follows.
	 */
	private JSONObject userinfo = null;
	
	private Brasaria_JPAccount_Prompt_UserEmal mBrasaria_JPAccount_Prompt_UserEmal;
	
	private Brasaria_JPAccount_TipDialog mBrasaria_JPAccount_TipDialog;

	public Brasaria_JPAccount_LoginUi(Context context) {
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_jpaccount_show_logininfo", "layout"));
		// Taps outside do not close the dialog, so the user leaves only through the button, Back
		// or a follow-up dialog.
		setCanceledOnTouchOutside(false);
		mInheritance_code=findViewById(Brasaria_GetResId.GetId(mContext, "our_account_jp_input_inheritance_code", "id"));
		mInheritance_Pwd=findViewById(Brasaria_GetResId.GetId(mContext, "our_account_jp_input_inheritance_pwd", "id"));
		mBinding_email = findViewById(Brasaria_GetResId.GetId(mContext,"our_account_jp_input_binding_email", "id"));
		mButtonEnterGame = findViewById(Brasaria_GetResId.GetId(mContext, "our_account_jp_dialog_button", "id"));
		mButtonEnterGame.setOnClickListener(this);
		// The hint is copied into a span so its size can differ from typed text.
		// AbsoluteSizeSpan(12, true) sets 12 dip over the whole hint, from 0 to its length, while
		// entered text keeps the layout's size. The layout must give the field a hint, since
		// SpannableString cannot be built from null.
		CharSequence hint = mBinding_email.getHint();
		SpannableString ss = new SpannableString(hint);
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12,true);
		ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mBinding_email.setHint(new SpannedString(ss));
	}

	@Override
	public void onClick(View v) {
		if (v == mButtonEnterGame) {
			String Email =mBinding_email.getText().toString();
			// When IsNull holds, the user is asked whether to enter the game without an email.
			// hidecancel is false, so both buttons show: confirm logs in through
			// mTipDialogClickListener, and cancel leaves this dialog open for editing.
			if (Brasaria_Statics.IsNull(Email)) {
				mBrasaria_JPAccount_TipDialog=new Brasaria_JPAccount_TipDialog(mContext,false, Brasaria_GetResId.GetString(mContext, "brasaria_jp_account_dialog_button_entergame"), Brasaria_GetResId.GetString(mContext, "brasaria_jp_account_dialog_button_canceledit"), Brasaria_GetResId.GetString(mContext, "brasaria_jp_account_dialog_tip_noemailtip"), mTipDialogClickListener);
				mBrasaria_JPAccount_TipDialog.show();
			}else {
				// The only format check is the presence of "@". For example "a@b" is sent to the
				// server, while "ab" gets an error toast and nothing is sent.
				if (Email.contains("@")) {
					Brasaria_Net_JPBindingEmail mBrasaria_Net_JPBindingEmail = new Brasaria_Net_JPBindingEmail(mContext,mJPNet_Net_callback);
					mBrasaria_Net_JPBindingEmail.BindEmail(Email);
				}else {
					Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_binging_email_error"), Toast.LENGTH_SHORT);
				}
			}
		}
	}
	
	/**
	 * Handles the bind result. On success this dialog stays open and the prompt dialog is stacked
	 * over it, getting the user JSON and the current field values; the server's token and response
	 * are not passed on.
	 */
	private Brasaria_Net_JPNet.JPNet_Net_callback mJPNet_Net_callback = new Brasaria_Net_JPNet.JPNet_Net_callback() {		
		@Override
		public void JPNetSuccess(String token,JSONObject Response) {
			mBrasaria_JPAccount_Prompt_UserEmal = new Brasaria_JPAccount_Prompt_UserEmal( mContext, mPrompt_UserEmalTipClickListener);
			mBrasaria_JPAccount_Prompt_UserEmal.show(userinfo,mInheritance_code.getText().toString(),mInheritance_Pwd.getText().toString(),mBinding_email.getText().toString());
		}
		
		@Override
		public void JPNetFail(int code, String msg) {
			// The error text comes from a string resource named after the code, e.g. code 1003
			// looks up "brasaria_jp_ucenter_1003". If that gives no positive id, the generic
			// bind-failure text is used.
			int ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_jp_ucenter_"+code, "string");
			String Remindermsg =	Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_jp_account_toast_binging_fail");
			if (ErrorCodeID>0) {
				Remindermsg = Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID);
			}
			Brasaria_Toast.makeText(mContext, Remindermsg, Toast.LENGTH_SHORT);
		}
	};
	
	/**
	 * A confirm from the prompt dialog, after a sent email or from its cancel button, closes this
	 * dialog and reports login with the token held in Brasaria_Entry_Model. Its cancel does
	 * nothing, which returns the user to this dialog.
	 */
	private Brasaria_JPAccount_Prompt_UserEmal.OnTipClickListener mPrompt_UserEmalTipClickListener = new Brasaria_JPAccount_Prompt_UserEmal.OnTipClickListener() {
		
		@Override
		public void onClickConfirm() {
			dismiss();
			Brasaria_Statics.LoginSuccess(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(),userinfo .toString());
		}
		
		@Override
		public void onClickCancel() {
		}
	};
	
	/**
	 * A confirm from the no-email tip enters the game without binding, through the same login
	 * call. Cancel leaves this dialog up so an email can be typed.
	 */
	private Brasaria_JPAccount_TipDialog.OnTipClickListener mTipDialogClickListener=new Brasaria_JPAccount_TipDialog.OnTipClickListener() {
		
		@Override
		public void onClickConfirm() {
			dismiss();
			Brasaria_Statics.LoginSuccess(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(),userinfo .toString());
		}
		
		@Override
		public void onClickCancel() {
		}
	};

	/**
	 * super.show() must run first, because on the first show it runs onCreate, which finds the
	 * text views. Setting text before that would dereference null fields.
	 */
	public void show(JSONObject info,String code, String pwd) {
		super.show();
		userinfo=info;
		mInheritance_code.setText(code);
		mInheritance_Pwd.setText(pwd);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Starting at true marks Back, Menu and Search as handled. None of them reach Dialog's own
		// onKeyDown, so Back never cancels this dialog.
		boolean ret = true;
		Logs.i("info","onKeyDown, KEYCODE == " + event.getKeyCode());
		// Back does not simply close. It runs the same email check as the button, once per press
		// (not on its repeats). Menu and search are swallowed.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0)
				closeLoginUi();
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU|| event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * 退出登陆界面
	 */
	private void closeLoginUi() {
		// Makes the same decision as the button in onClick. It does not dismiss the dialog by
		// itself.
		String Email =mBinding_email.getText().toString();
		if (Brasaria_Statics.IsNull(Email)) {
			mBrasaria_JPAccount_TipDialog=new Brasaria_JPAccount_TipDialog(mContext,false, Brasaria_GetResId.GetString(mContext, "brasaria_jp_account_dialog_button_entergame"), Brasaria_GetResId.GetString(mContext, "brasaria_jp_account_dialog_button_canceledit"), Brasaria_GetResId.GetString(mContext, "brasaria_jp_account_dialog_tip_noemailtip"), mTipDialogClickListener);
			mBrasaria_JPAccount_TipDialog.show();
		}else {
			if (Email.contains("@")) {
				Brasaria_Net_JPBindingEmail mBrasaria_Net_JPBindingEmail = new Brasaria_Net_JPBindingEmail(mContext,mJPNet_Net_callback);
				mBrasaria_Net_JPBindingEmail.BindEmail(Email);
			}else {
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_binging_email_error"), Toast.LENGTH_SHORT);
			}
		}
	}
}
