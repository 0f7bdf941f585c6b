/*
 * Implements the Jpourpalm channel by delegating to four sub-channels. Google handles payments,
 * charge info, most lifecycle calls, exit and its Channel_Spreads commands. Facebook handles its
 * two share commands, and Twitter handles SNS sharing and any unmatched command. GoogleReview
 * handles the app review. Login, account switching and the user center go through Jpourpalm
 * account classes and a web view whose URL is built from netInitData's user URL. Init must run
 * first, because the other methods use the sub-channels it creates, and only the Facebook one is
 * null-checked.
 */
package brasaria.android.channels.Jpourpalm;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.FB.Brasaria_FB_Charging;
import brasaria.android.channels.Google.Brasaria_Google_Charging;
import brasaria.android.channels.GoogleReview.Brasaria_GoogleReview_Charging;
import brasaria.android.channels.Jpourpalm_ui.Brasaria_JpAccount_Webview;
import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.channels.twitter.libs.Brasaria_Twitter_Charging;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Jpourpalm_Charging extends Brasaria_Base_Charging {
	
	/**
	 * Static so getGoogle can expose the instance created by the most recent Init.
	 */
	private static Brasaria_Google_Charging  mBrasaria_Google_Charging;
	private Brasaria_FB_Charging mBrasaria_FB_Charging;
	private Brasaria_Twitter_Charging mBrasaria_Twitter_Charging;
	public  Brasaria_GoogleReview_Charging mBrasaria_GoogleReview_Charging;

	public static  Brasaria_Google_Charging  getGoogle(){
		return  mBrasaria_Google_Charging;
	}

	@Override
	public void Init() {
		mBrasaria_FB_Charging = new Brasaria_FB_Charging();
		mBrasaria_FB_Charging.Init();

		mBrasaria_Twitter_Charging = new Brasaria_Twitter_Charging();
		mBrasaria_Twitter_Charging.Init(mBrasaria_TwitterShareListener);

		mBrasaria_Google_Charging = new Brasaria_Google_Charging();
		mBrasaria_Google_Charging.Init();

		mBrasaria_GoogleReview_Charging = new Brasaria_GoogleReview_Charging();
		mBrasaria_GoogleReview_Charging.Init();
		
		// Init success is reported only after all four sub-channels are created and initialized.
		Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();
	}

	@Override
	public boolean Pay() {
		return mBrasaria_Google_Charging.Pay();
	}
	
	@Override
	public boolean Login() {
		// Login returns true once the login flow is started, not when the login succeeds.
		final Brasaria_Jpourpalm_Account  mJpourpalmLogin = new Brasaria_Jpourpalm_Account();
		mJpourpalmLogin.Jpourpalm_Login();
		return true;
	}
	
	@Override
	public void  Destroyed() {
		mBrasaria_Google_Charging.Destroyed();
		mBrasaria_FB_Charging.Destroyed();
	}
	
	@Override
	public void  SwitchAccount() {
		// Without a user URL the change-user page cannot be built, so the switch fails with code
		// 10.
		if(Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getUser_url())){
			Brasaria_Statics.LoginFail(10);
			return;
		}
		new Brasaria_JpAccount_Webview(Brasaria_Entry_Model.mActivity).show_webview(Brasaria_Entry_Model.getInstance().netInitData.getUser_url()+"/sdk/changeUser.do", 1);
	}
	@Override
	public void Goto_UserCenter(){
		// The user center needs a logged-in user ID; without one, only a toast is shown.
		if(Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID())){
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_jp_tip_useriderror"), Toast.LENGTH_SHORT);
			return;
		}
		Brasaria_JpAccount_Webview mWeb = new Brasaria_JpAccount_Webview(Brasaria_Entry_Model.mActivity);
		JSONObject json = new JSONObject();
		try {
			json.put("tokenId", Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
			json.put("userName", Brasaria_Entry_Model.getInstance().userInfo.getUserName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Token and user name travel as one URL-encoded JSON string in the query, e.g.
		// jsonStr={"tokenId":...,"userName":...}.
		mWeb.show_webview(Brasaria_Entry_Model.getInstance().netInitData.getUser_url()+"/sdk/index.do?jsonStr="+Uri.encode(json.toString()), Brasaria_JpAccount_Webview.Show_Type_UserCenter);
	}
	@Override
	public void  CloseFloatFrame() {
		
	}
	@Override
	public void  ShowFloatFrame() {
		
	}
	@Override
	public void logout() {
		Brasaria_Statics.LogoutSuccess();
	}
	@Override
	public boolean Analysis_ChargrInfo(JSONObject json) {
		return mBrasaria_Google_Charging.Analysis_ChargrInfo(json);
	}
	@Override
	public  String GetEnableInterface() {
		return Brasaria_Statics.GetEnableInterface(true, true, true);
	}

	@Override
	public void onStart() {
		mBrasaria_FB_Charging.onStart();
		mBrasaria_Google_Charging.onStart();
	}

	@Override
	public void onResume() {
		mBrasaria_Google_Charging.onResume();
	}

	@Override
	public void onPause() {
		mBrasaria_Google_Charging.onPause();
	}

	@Override
	public void onStop() {
		mBrasaria_Google_Charging.onStop();
	}

	@Override
	public void onRestart() {
		mBrasaria_Google_Charging.onRestart();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		mBrasaria_Google_Charging.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean Exit() {
		return mBrasaria_Google_Charging.Exit();
	}
	/**
	 * value[0] is the command name and must be present. Checks run in order: the Google commands,
	 * the two Facebook share commands, then showAppReview, with everything else going to Twitter.
	 * The Facebook commands run on mActivity's UI thread. The method always returns an empty
	 * string.
	 */
	@Override
	public String Channel_Spreads(final String... value) {
		Logs.i("info","98 Channel_Spreads data ="+value[0]);
		if(value[0].equals("CheckGooglePreRegistrationCode")){
			mBrasaria_Google_Charging.Channel_Spreads(value);
		}else if(value[0].equals("ConsumeGooglePreRegistrationCode")){
			mBrasaria_Google_Charging.Channel_Spreads(value);
		}
		else if(value[0].equals("QueryInventoryPurchase")){
			mBrasaria_Google_Charging.Channel_Spreads(value);
		}else if(value[0].equals("CheckGooglePromotionCode")) {
			mBrasaria_Google_Charging.Channel_Spreads(value);
		}else if(value[0].equals("SkuDetails") || value[0].equals("SubsSkuDetails")) {
			mBrasaria_Google_Charging.Channel_Spreads(value);
		}else if(value[0].equals("Facebook_share") || value[0].equals("Facebook_PhotoShare")) {
			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
				public void run() {
					// Guards against a share command arriving before Init has created the Facebook
					// channel.
					if(mBrasaria_FB_Charging != null)
						mBrasaria_FB_Charging.Channel_Spreads(value);
				}
			});
		}else if(value[0].equals("showAppReview")){
			mBrasaria_GoogleReview_Charging.Channel_Spreads(value);
		}else{
			mBrasaria_Twitter_Charging.Channel_Spreads(value);
		}
		return "";
	}
	@Override
	public void GoSnsShare(int sns_type, String subject, String Content, String path,String web_url) {
		// Only type 4 is handled, by Twitter, whose own type for it is 0; other types are ignored.
		if(sns_type == 4){
			mBrasaria_Twitter_Charging.GoSnsShare(0, subject, Content, path, web_url);
		}
	}

	/**
	 * Maps Twitter's share type to the kind names that Facebook reports use: "2" becomes
	 * "PhotoShare", and anything else becomes "share". Success and failure go to the same
	 * mSpreadsCallBack.
	 */
	private Brasaria_Twitter_Charging.Brasaria_TwitterShareListener  mBrasaria_TwitterShareListener = new Brasaria_Twitter_Charging.Brasaria_TwitterShareListener() {

		@Override
		public void Brasaria_Success(String ShareType) {
			if(Brasaria_Statics.mSpreadsCallBack != null){
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(ShareType.equals("2")?"PhotoShare":"share","2");
			}
		}

		@Override
		public void Brasaria_Fail(String ShareType) {
			if(Brasaria_Statics.mSpreadsCallBack != null){
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(ShareType.equals("2")?"PhotoShare":"share","1");
			}
		}
	};

	@Override
	public void onActivityResultBrasariaPay(int requestCode, int resultCode,Intent data) {
		Logs.i("info","Brasaria_Jpourpalm_Charging requestCode11 = "+requestCode+" resultCode =  "+resultCode+" data = "+data);
		// Results with TWEET_COMPOSER_REQUEST_CODE go only to Twitter. All other results go to
		// Facebook first, then Google billing.
		if(requestCode == Brasaria_Twitter_Charging.TWEET_COMPOSER_REQUEST_CODE){
			mBrasaria_Twitter_Charging.onActivityResultBrasariaPay(requestCode, resultCode, data);
		}else{
			if(mBrasaria_FB_Charging != null)
				mBrasaria_FB_Charging.onActivityResultBrasariaPay(requestCode, resultCode, data);
			mBrasaria_Google_Charging.onActivityResultBrasariaPay(requestCode, resultCode, data);
		}
	}
}
