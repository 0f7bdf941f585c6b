/*
 * Shows the modal privacy-protocol dialog and records the user's answer. onCreate builds the
 * layout and shows or hides the refuse button based on configured function info. It also turns the
 * protocol text into a link that opens the protocol page, and each user step sends an "sdk-act"
 * event log with code "118". Agreeing dismisses the dialog, stores the flag and version through
 * Brasaria_Prompt_Entry and reports OpenSuccess. Refusing, by button or back key, opens
 * Brasaria_Prompt_Confirm, whose OpenFail is passed on to this dialog's callback.
 */
package brasaria.android.account.prompt;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;

import brasaria.android.configure.Brasaria_Configure;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Prompt_Open extends Dialog implements View.OnClickListener{
	private final static String Log_Tag="Brasaria_Prompt_Open  ==>";
	private Context mContext;
	private String mPrivacyProtocol_Url;
	/**
	 * These are values for the flag read by Brasaria_Prompt_Entry. "0" is also what
	 * ReadPromptlFlag returns before any save, and "1" is what the agree button stores.
	 */
	public final static String OUR_PROMPT_AGREE="0";
	public final static String OUR_PROMPT_NOSHOW="1";
	public final static String OUR_PROMPT_REFUSE="2";
	public final static String OUR_PROMPT_UPDATEAGREE="3";
	public final static String OUR_PROMPT_NONSUPPORT="4";
	
	private TextView mTextViewPrivacyProtocol;
	private Button mButtonAgree ,mButtonRefuse;
	private Brasaria_Prompt_Entry.Prompt_Open_callback mPrompt_Open_callback;
	
	public Brasaria_Prompt_Open(Context mContext, String mPrivacyProtocol_Url, Brasaria_Prompt_Entry.Prompt_Open_callback mPrompt_Open_callback) {
		super(mContext, Brasaria_GetResId.GetId(mContext, "brasaria_dialog_style_notitle", "style"));
		this.mContext = mContext;
		this.mPrivacyProtocol_Url=mPrivacyProtocol_Url;
		this.mPrompt_Open_callback=mPrompt_Open_callback;

	}
	/**
	 * The URL stays unset here, so onCreate takes it from the server init data.
	 */
	public Brasaria_Prompt_Open(Context context) {
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 Logs.i("info", Log_Tag+"onCreate ");

		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_protocol_show_newdialog", "layout"));
		// Touches outside the dialog are ignored, so only the buttons and the back-key path answer
		// it.
		setCanceledOnTouchOutside(false);

		Locale userLoc = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
		if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity,userLoc)) {
			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}

		// The fallback is the server protocol URL, which checkPrivacyProtocolFlag requires to be
		// non-empty before prompting.
		if (Brasaria_Statics.IsNull(mPrivacyProtocol_Url)){
			mPrivacyProtocol_Url =Brasaria_Entry_Model.getInstance().netInitData.getProtocolUrl();
		}
		mButtonAgree=findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_protocol_show_agree_button", "id"));
		mButtonAgree.setOnClickListener(this);
		mButtonRefuse=findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_protocol_show_refuse_button", "id"));
		// The refuse button is wired only when the configured value is exactly "1". Otherwise, or
		// with no function info, it is hidden and refusal is reachable only through the back key.
		if (Brasaria_Configure.getInstance().mFunctionInfo!=null){
			if(Brasaria_Configure.getInstance().mFunctionInfo.getSdkPrivacyDenyBtnShow().equals("1")){
				mButtonRefuse.setOnClickListener(this);
			}else{
				mButtonRefuse.setVisibility(View.GONE);
			}
		}else{
			mButtonRefuse.setVisibility(View.GONE);
		}

	
		mTextViewPrivacyProtocol=findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_protocol_show_dialog_privacy_view", "id"));
		setPrivacyProtocolTips();


		HashMap<String ,String> logValue = new HashMap<String ,String>();
		logValue.put("eventKey", "policy_show");
		logValue.put("eventParams", "");
		Logs.i("info", "sdk-act logValue =" + logValue.toString());
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog( "118","sdk-act",logValue);
				
	}

	@Override
	public void onClick(View v) {
		if(v==mButtonAgree){

			HashMap<String ,String> logValue = new HashMap<String ,String>();
			logValue.put("eventKey", "agree_click");
			logValue.put("eventParams", "");
			Logs.i("info", "sdk-act logValue =" + logValue.toString());
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog( "118","sdk-act",logValue);

			dismiss();

			String ProtocolVerString="";
			if(Brasaria_Entry_Model.getInstance().netInitData != null) {
				if (Brasaria_Entry_Model.getInstance().netInitData.getProtocolVer() != null) {
					ProtocolVerString = Brasaria_Entry_Model.getInstance().netInitData.getProtocolVer();
				}
			}
			// The old flag and version must be read before the saves below; read afterwards, the
			// comparison would see only the new values.
			final String ReadFlag=Brasaria_Prompt_Entry.getInstance().ReadPromptlFlag();
			int flag=0;
			final String UpdateVer= Brasaria_Prompt_Entry.getInstance().ReadPromptUpdateVer();
			// A result of 1 marks re-agreement to a changed protocol. For example, stored flag "1"
			// and version "1.0" with server "2.0" yields 1, while a first agreement (stored flag
			// "0") yields 0.
			if(!UpdateVer.equals(ProtocolVerString) && ReadFlag.equals(OUR_PROMPT_NOSHOW)){
				flag=1;
			}
			Brasaria_Prompt_Entry.getInstance().SavePromptlFlag(OUR_PROMPT_NOSHOW);

			// This stores the server version, or the config fallback when init data is missing, so
			// checkPrivacyProtocolFlag stops prompting until the version changes again.
			Brasaria_Prompt_Entry.getInstance().SavePromptUpdateVer();
			mPrompt_Open_callback.OpenSuccess(flag);
	
		}else if(v==mButtonRefuse){

			openPromptCofirmmingDialog();

		}
	}
	
	  @Override
	    public boolean dispatchKeyEvent(KeyEvent event) {
	    	// On key release, back acts like the refuse button and opens the confirmation. Menu
	    	// and search releases are consumed, so they do nothing.
	    	if (event.getAction() == KeyEvent.ACTION_UP) {
	    		
	    		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
	        			openPromptCofirmmingDialog();
	    			return true;
					   
	            }else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
					return true;

				}else if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
	        }
	    	
	    	// Swallowing down and multiple events for these keys keeps the default back handling from
	    	// cancelling the dialog.
	    	if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
	    		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
	    			return true;

	            }else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
					return true;

				}else if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
	        }
			return super.dispatchKeyEvent(event);
	    }

	
	private void openPromptCofirmmingDialog(){

		// "refuse_click" is logged for both the refuse button and the back key.
		HashMap<String ,String> logValue = new HashMap<String ,String>();
		logValue.put("eventKey", "refuse_click");
		logValue.put("eventParams", "");
		Logs.i("info", "sdk-act logValue =" + logValue.toString());
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog( "118","sdk-act",logValue);

		// The confirmation is shown on the app activity. Only its OpenFail is forwarded to this
		// dialog's callback; its OpenSuccess is ignored here.
		new Brasaria_Prompt_Confirm(Brasaria_Entry_Model.mActivity,new Brasaria_Prompt_Entry.Prompt_Open_callback() {
			@Override
			public void OpenSuccess(int flag) {

			}

			@Override
			public void OpenFail(int flag) {
				mPrompt_Open_callback.OpenFail(flag);

			}

		}).show();
	}


	//设置文字，带点击功能.
	private void setPrivacyProtocolTips(){
		SpannableString spancode = new SpannableString(Brasaria_GetResId.GetString(mContext, "brasaria_protocol_show_privacy"));
		// The span covers the whole localized string, so a tap anywhere on the text opens the
		// protocol page.
		spancode.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						
						HashMap<String ,String> logValue = new HashMap<String ,String>();
						logValue.put("eventKey", "privacpolicy_click");
						logValue.put("eventParams", "");
						Logs.i("info", "sdk-act logValue =" + logValue.toString());
						Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog( "118","sdk-act",logValue);
					
						// This opens the URL settled in onCreate, either the one passed in or the
						// server's.
						new Brasaria_Prompt_Webview(Brasaria_Entry_Model.mActivity).show_webview(mPrivacyProtocol_Url,Brasaria_Prompt_Webview.Show_Type_PrivacyProtocol);
						if (widget instanceof TextView) {
							TextView tv = (TextView)widget;
							tv.setHighlightColor(mContext.getResources().getColor(Brasaria_GetResId.GetId(mContext, "ourplm_protocol_tips_title_press_color" , "color")));
						}
					}
				});

			}

			@Override
			public void updateDrawState(TextPaint ds) {
				// The link is drawn in the configured title color with an underline, replacing the
				// default link color.
				ds.setColor(mContext.getResources().getColor(Brasaria_GetResId.GetId(mContext, 
						"ourplm_protocol_tips_title_color" , "color")));
				ds.setUnderlineText(true);
			}

		}, 0, spancode.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTextViewPrivacyProtocol.append(spancode);
		// Without LinkMovementMethod, the ClickableSpan would not receive taps.
		mTextViewPrivacyProtocol.setMovementMethod(LinkMovementMethod.getInstance());
		mTextViewPrivacyProtocol.setLongClickable(false);
	}

}
