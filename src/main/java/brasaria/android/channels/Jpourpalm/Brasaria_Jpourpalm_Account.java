/*
 * Runs the Jpourpalm account login. It shows a loading indicator, then either fetches a device id
 * over the network or, when one is already stored in default shared preferences, goes straight to
 * quick login. Both network steps report back through the two callback fields, and the device id
 * callback chains into quick login. The quick login response decides between showing a credential
 * login screen and reporting success to Brasaria_Statics; failures report LoginFail with the
 * indicator stopped.
 */
package brasaria.android.channels.Jpourpalm;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Jpourpalm_net.Brasaria_Net_DeviceUniqueId;
import brasaria.android.channels.Jpourpalm_net.Brasaria_Net_JPNet;
import brasaria.android.channels.Jpourpalm_net.Brasaria_Net_JpQuickLogin;
import brasaria.android.channels.Jpourpalm_ui.Brasaria_JPAccount_LoginUi;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Jpourpalm_Account {
	private Brasaria_Net_DeviceUniqueId mBrasaria_Net_DeviceUniqueId;
	private Brasaria_Net_JpQuickLogin mBrasaria_Net_JpQuickLogin;
	private static final String DeviceUniqueId_KEY = "Our_Overseas_DeviceUniqueId";
	private Brasaria_JPAccount_LoginUi mBrasaria_JPAccount_LoginUi;

	private JSONObject userinfo = null;

	public void Jpourpalm_Login() {
		Brasaria_Loading.show_Loading(
				Brasaria_Entry_Model.mActivity,
				Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_net_login_loading"), false);
		String DeviceUniqueId = ReadDeviceUniqueId();
		// Built before branching because the device id callback calls Login on this instance;
		// building it later would leave that callback with a null field.
		mBrasaria_Net_JpQuickLogin = new Brasaria_Net_JpQuickLogin(
				Brasaria_Entry_Model.mActivity,
				mJPNet_Net_callback_Login);
		if (DeviceUniqueId == null) {
			mBrasaria_Net_DeviceUniqueId = new Brasaria_Net_DeviceUniqueId(
					Brasaria_Entry_Model.mActivity,
					mJPNet_Net_callback);
			mBrasaria_Net_DeviceUniqueId.GetDeviceUniqueId();
		} else {
			mBrasaria_Net_JpQuickLogin.Login();
		}
	}

	/**
	 * Device id request callback: on success it moves on to quick login without stopping the
	 * loading indicator, which the login callback stops later.
	 */
	private Brasaria_Net_JPNet.JPNet_Net_callback mJPNet_Net_callback = new Brasaria_Net_JPNet.JPNet_Net_callback() {
		@Override
		public void JPNetSuccess(String token, JSONObject Response) {
			Logs.i("info", "  mJPNet_Net_callback token = " + token
					+ "  Response  = " + Response.toString());
			mBrasaria_Net_JpQuickLogin.Login();
		}

		@Override
		public void JPNetFail(int code, String msg) {
			Brasaria_Statics.LoginFail(code, msg);
			Brasaria_Loading.stop_Loading();
		}
	};

	private Brasaria_Net_JPNet.JPNet_Net_callback mJPNet_Net_callback_Login = new Brasaria_Net_JPNet.JPNet_Net_callback() {
		@Override
		public void JPNetSuccess(String token, JSONObject res) {
			Brasaria_Loading.stop_Loading();
			String logintype = null;
			try {
				// If either key is missing the exception is only printed; a missing loginType
				// leaves logintype null, which falls through to the success branch below.
				userinfo = res.getJSONObject("userInfo");
				logintype = res.getString("loginType");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Logs.i("info", "  mJPNet_Net_callback logintype = " + logintype);
			if (!Brasaria_Statics.IsNull(logintype)) {
				// Login types 1 and 2 open the login UI prefilled with the user name and the
				// password decrypted by the native SdkJni helper, instead of finishing login here.
				if ("1".equals(logintype) || "2".equals(logintype)) {
					try {
						brasaria_android_SdkJni mourpalm_android_SdkJni = new brasaria_android_SdkJni();
						String pwd = mourpalm_android_SdkJni
								.DecryptByDESFromKey(userinfo
										.getString("currentUserPWD"));
						mBrasaria_JPAccount_LoginUi = new Brasaria_JPAccount_LoginUi(
								Brasaria_Entry_Model.mActivity);
						mBrasaria_JPAccount_LoginUi.show(userinfo,
								userinfo.getString("userName"), pwd);
					} catch (JSONException e) {
						e.printStackTrace();
						Brasaria_Statics.LoginFail(10, "");
					}
				} else {
					Brasaria_Statics.LoginSuccess(token, userinfo.toString());
				}
			} else {
				Brasaria_Statics.LoginSuccess(token, userinfo.toString());
			}
		}

		@Override
		public void JPNetFail(int code, String msg) {
			Brasaria_Loading.stop_Loading();
			Brasaria_Statics.LoginFail(code, msg);
		}
	};

	/**
	 * Reads the id stored under DeviceUniqueId_KEY, defaulting to empty, and turns any value
	 * Brasaria_Statics.IsNull flags into null so callers only test for null.
	 */
	public static String ReadDeviceUniqueId() {
		String DeviceUniqueId = PreferenceManager
				.getDefaultSharedPreferences(
						Brasaria_Entry_Model.mActivity)
				.getString(DeviceUniqueId_KEY, "");
		if (Brasaria_Statics.IsNull(DeviceUniqueId)) {
			DeviceUniqueId = null;
		}
		return DeviceUniqueId;
	}

	public static void SaveDeviceUniqueId(String value) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity); // 获取默认的sharedPreferences
		SharedPreferences.Editor editor = sharedPreferences.edit(); // 获取编辑器
		editor.putString(DeviceUniqueId_KEY, value);
		// commit writes synchronously, and its boolean result is not checked.
		editor.commit();
	}
}
