/*
 * Singleton core the game drives. Brasaria_Init reads the assets settings and posts device and
 * version data to /sdk/init.do. It keeps the answer's init data and functions, shows the privacy
 * notice when one is required, and only then loads the channel class named by
 * Brasaria_Channels_Info and the AppsFlyer analytics channel. Until that channel exists, most
 * other calls do nothing or report failure. Orders, game logs and account deletion go through
 * Brasaria_Statics.Net, whose answers arrive on the main thread.
 */
package brasaria.android.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.prompt.Brasaria_Prompt_Entry;
import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.channels.Analytics.Base.Brasaria_Analytics_Base;
import brasaria.android.channels.Analytics.appsFlyer.Brasaria_Analytics_appsflyer;
import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.channels.Info.Brasaria_Channels_Info;
import brasaria.android.configure.Brasaria_Configure;
import brasaria.tools.android.logs.Logs;

/**
 * The SDK core: network init, the privacy notice, the channel and analytics channel it drives,
 * orders, logs and the account deletion.
 */
public class Brasaria_Entry {
	private static Brasaria_Entry mInstance;
	private Brasaria_Base_Charging mCharging;
	private Brasaria_Analytics_Base mAnalytics;

	/**
	 * Each call replaces the shared activity, so Brasaria_Entry_Model.mActivity always points to
	 * the activity that called last; settings reads, network calls and channels use that activity.
	 */
	public static Brasaria_Entry getInstance(Activity activity) {
		if (mInstance == null) {
			mInstance = new Brasaria_Entry();
		}
		Brasaria_Entry_Model.mActivity = activity;
		return mInstance;
	}

	/**
	 * The path is appended as is: ServerUrl "X" with "/pay/order.do" gives "X/pay/order.do", and a
	 * missing setting leaves only the path.
	 */
	private static String Url(String path) {
		return Brasaria_Statics.get_cfg_value("ServerUrl") + path;
	}

	public void Brasaria_Init(String initType, String versionName, String versionCode, final Brasaria_CallBackListener listener) {
		// The listener is stored first because InitChannel reports its failure through this shared
		// copy, not through the parameter.
		Brasaria_Statics.mCallBackListener = listener;
		// These keys must be set before the first Net call, which encrypts with them.
		Brasaria_Statics.SecretKey = Brasaria_Statics.get_cfg_value("SecretKey");
		Brasaria_Statics.SecretDK = Brasaria_Statics.get_cfg_value("SecretDK");
		Activity activity = Brasaria_Entry_Model.mActivity;
		Brasaria_Entry_Model.LocalInitData local = Brasaria_Entry_Model.getInstance().localInitData;
		local.serviceId = Brasaria_Statics.get_cfg_value("serviceId");
		local.channelId = Brasaria_Statics.get_cfg_value("channelId");
		local.localeId = Brasaria_Statics.get_cfg_value("localeId");
		local.deviceGroupId = Brasaria_Statics.get_cfg_value("deviceGroupId");
		// The Android ID is kept for the init request and for game logs.
		Brasaria_Statics.mMapPhoneInfo.put("p_info_udid", Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
		WifiInfo wifi = ((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
		// Without Wi-Fi connection info, "" is recorded as the MAC.
		Brasaria_Statics.mMapPhoneInfo.put("p_info_mac", wifi == null ? "" : wifi.getMacAddress());
		JSONObject req = new JSONObject();
		try {
			req.put("serviceId", local.serviceId);
			req.put("channelId", local.channelId);
			req.put("localeId", local.localeId);
			req.put("deviceGroupId", local.deviceGroupId);
			req.put("udid", Brasaria_Statics.mMapPhoneInfo.get("p_info_udid"));
			req.put("initType", initType);
			req.put("gameVersion", versionName);
			req.put("gameVersionCode", versionCode);
			req.put("channelsVer", Brasaria_Channels_Info.CHANNELS_VER);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Brasaria_Statics.Net(Url("/sdk/init.do"), req, new Brasaria_Handler.Brasaria_HandlerCallBack() {
			@Override
			public void handlerCallBack(String data) {
				JSONObject res = Brasaria_Statics.Answer(data);
				// A failed request (null data) and a non-success answer both report -1.
				if (res == null) {
					listener.Brasaria_InitFail(-1);
					return;
				}
				Brasaria_Entry_Model.getInstance().netInitData = new Brasaria_Entry_Model.NetInitData(res);
				JSONObject function = res.optJSONObject("function");
				// Functions become null when the answer has no function object, replacing any
				// earlier value.
				Brasaria_Configure.getInstance().mFunctionInfo = function == null ? null : new Brasaria_Configure.FunctionInfo(function);
				// When no notice is required, the channel loads at once.
				if (!Brasaria_Prompt_Entry.getInstance().checkPrivacyProtocolFlag()) {
					InitChannel();
					return;
				}
				Brasaria_Prompt_Entry.getInstance().openPrivacyProtocol(
						Brasaria_Entry_Model.getInstance().netInitData.getProtocolUrl(),
						new Brasaria_Prompt_Entry.Prompt_Open_callback() {
							@Override
							public void OpenSuccess(int flag) {
								InitChannel();
							}

							@Override
							public void OpenFail(int flag) {
								// The notice is closed before reporting, and the refusal's flag
								// becomes the init failure code.
								Brasaria_Prompt_Entry.getInstance().closeBrasariaPromptDialog();
								listener.Brasaria_InitFail(flag);
							}
						});
			}
		});
	}

	/** The channel named by Brasaria_Channels_Info, whose Init reports the init's success. */
	private void InitChannel() {
		Brasaria_Channels_Info info = new Brasaria_Channels_Info();
		try {
			// The channel is created reflectively from the package and class names; for example,
			// "a.b" and "C" load a.b.C. The class must have an accessible no-argument constructor
			// and extend Brasaria_Base_Charging.
			mCharging = (Brasaria_Base_Charging) Class.forName(info.getPackageName() + "." + info.getClassName()).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			// A missing class, a failed construction or a wrong type reports -2 and returns before
			// mCharging is assigned.
			Brasaria_Statics.mCallBackListener.Brasaria_InitFail(-2);
			return;
		}
		// Analytics is created right after the channel's Init on the same thread, so the lifecycle
		// forwards that test only mCharging find both objects set.
		mCharging.Init();
		mAnalytics = new Brasaria_Analytics_appsflyer();
		mAnalytics.Init(Brasaria_Entry_Model.mActivity);
	}

	public void Brasaria_SetSpreadsCallBack(Brasaria_SpreadsCallBack callBack) {
		Brasaria_Statics.mSpreadsCallBack = callBack;
	}

	public void Brasaria_SetGameInfo(int loginType, String secName, String secId, String roleName, String roleId, String level, String vip) {
		// Only the role id is kept; the other values are not stored.
		Brasaria_Entry_Model.getInstance().mGameInfo = new Brasaria_Entry_Model.GameInfo(roleId);
	}

	public void Brasaria_onResume() {
		// The channel is called first, then analytics; both are skipped until init has loaded the
		// channel.
		if (mCharging != null) {
			mCharging.onResume();
			mAnalytics.onResume();
		}
	}

	public void Brasaria_onRestart() {
		if (mCharging != null) {
			mCharging.onRestart();
			mAnalytics.onRestart();
		}
	}

	public void Brasaria_onStart() {
		if (mCharging != null) {
			mCharging.onStart();
			mAnalytics.onStart();
		}
	}

	public void Brasaria_onPause() {
		if (mCharging != null) {
			mCharging.onPause();
			mAnalytics.onPause();
		}
	}

	public void Brasaria_onStop() {
		if (mCharging != null) {
			mCharging.onStop();
			mAnalytics.onStop();
		}
	}

	public void Brasaria_onNewIntent(Intent intent) {
		if (mAnalytics != null) {
			mAnalytics.onNewIntent(intent);
		}
	}

	public void Brasaria_onDestroy() {
		if (mCharging != null) {
			mCharging.Destroyed();
			mAnalytics.Destroyed();
		}
	}

	public void Brasaria_onConfigurationChanged(Configuration newConfig) {
		if (mCharging != null) {
			mCharging.onConfigurationChanged(newConfig);
			mAnalytics.onConfigurationChanged(newConfig);
		}
	}

	public void Brasaria_onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mCharging != null) {
			mCharging.onActivityResultBrasariaPay(requestCode, resultCode, data);
			mAnalytics.onActivityResultBrasariaPay(requestCode, resultCode, data);
		}
	}

	public void Brasaria_Login() {
		// Calls made before the channel loads are ignored, with no callback.
		if (mCharging != null) {
			mCharging.Login();
		}
	}

	public void Brasaria_Logout() {
		if (mCharging != null) {
			mCharging.logout();
		}
	}

	public void Brasaria_GoCenter() {
		if (mCharging != null) {
			mCharging.Goto_UserCenter();
		}
	}

	public void Brasaria_SwitchAccount() {
		if (mCharging != null) {
			mCharging.SwitchAccount();
		}
	}

	/**
	 * Asks the SDK server for an order, hands it to the channel and starts the channel's payment;
	 * the outcome reaches callBack.
	 */
	public void Brasaria_Pay(final String productId, String price, String currency, String productName, String productNum,
			String description, String notifyUrl, String ext, final Brasaria_PaymentCallBack callBack) {
		// Stored globally, so a second Brasaria_Pay replaces the callback of an order still
		// running.
		Brasaria_Statics.mPaymentCallBack = callBack;
		Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
		JSONObject req = new JSONObject();
		try {
			req.put("productId", productId);
			req.put("price", price);
			req.put("currency", currency);
			req.put("productName", productName);
			req.put("productNum", productNum);
			req.put("description", description);
			req.put("notifyUrl", notifyUrl);
			req.put("ext", ext);
			req.put("userId", model.userInfo.getUserID());
			req.put("tokenId", model.userInfo.getUserToken());
			// The role id is "" when the game has not set its info.
			req.put("roleId", model.mGameInfo == null ? "" : model.mGameInfo.getRoleId());
			req.put("serviceId", model.localInitData.serviceId);
			req.put("channelId", model.localInitData.channelId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Brasaria_Statics.Net(Url("/pay/order.do"), req, new Brasaria_Handler.Brasaria_HandlerCallBack() {
			@Override
			public void handlerCallBack(String data) {
				JSONObject res = Brasaria_Statics.Answer(data);
				// A failed request, a missing channel or an order the channel rejects each report
				// -1 with an empty order id.
				if (res == null || mCharging == null || !mCharging.Analysis_ChargrInfo(res)) {
					callBack.Brasaria_PaymentFail(-1, "", productId);
					return;
				}
				// The result of the channel's Pay is ignored; the channel reports the outcome
				// itself.
				mCharging.Pay();
			}
		});
	}

	/** Posts a game log (id, key and its values) to the SDK server's log. */
	public void Brasaria_SendGameInfoLog(String logId, String logKey, Map<String, ?> logValue) {
		Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
		JSONObject req = new JSONObject();
		try {
			req.put("logId", logId);
			req.put("logKey", logKey);
			// The map is sent as a nested JSON object under logValue.
			req.put("logValue", new JSONObject(logValue));
			req.put("userId", model.userInfo.getUserID());
			req.put("roleId", model.mGameInfo == null ? "" : model.mGameInfo.getRoleId());
			req.put("serviceId", model.localInitData.serviceId);
			req.put("udid", Brasaria_Statics.getNotNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_udid")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Fire and forget: there is no callback, so the server's answer is dropped.
		Brasaria_Statics.Net(Url("/sdk/log.do"), req, null);
	}

	public void Brasaria_SendAnalyticsInfoLog(String eventName, HashMap<String, Object> params) {
		if (mAnalytics != null) {
			// The event name fills both key parameters.
			mAnalytics.SendAnalyticsInfoLog(Brasaria_Entry_Model.mActivity, eventName, eventName, params);
		}
	}

	/** The core answers "CloseAccountWithUserInfo"; the channel everything else. */
	public String Brasaria_Channel_Spreads(String... value) {
		Logs.i("info", "Brasaria_Channel_Spreads " + value[0]);
		// This check runs before the channel lookup, so account deletion works even when no
		// channel has loaded.
		if (value[0].equals("CloseAccountWithUserInfo")) {
			CloseAccount();
			return "";
		}
		// Without a channel, every other command returns "".
		return mCharging == null ? "" : mCharging.Channel_Spreads(value);
	}

	/** Asks the user center to delete the logged-in account; {"success":"1"} or "0" to spreads. */
	private void CloseAccount() {
		Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
		// With no logged-in user, a failure is reported without sending a request.
		if (Brasaria_Statics.IsNull(model.userInfo.getUserID())) {
			CloseAccountResult(false);
			return;
		}
		JSONObject req = new JSONObject();
		try {
			req.put("interfaceId", "0070");
			req.put("tokenId", model.userInfo.getUserToken());
			req.put("userId", model.userInfo.getUserID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The address comes from the init answer, so this needs the network init to have
		// completed.
		Brasaria_Statics.Net(model.netInitData.getUser_url() + "/uMember/userLoginMgr.do", req, new Brasaria_Handler.Brasaria_HandlerCallBack() {
			@Override
			public void handlerCallBack(String data) {
				// Any answer that Answer accepts counts as a deletion; the stored user info is
				// left as it is.
				CloseAccountResult(Brasaria_Statics.Answer(data) != null);
			}
		});
	}

	private void CloseAccountResult(boolean success) {
		// Nothing is reported when the game has set no spreads callback.
		if (Brasaria_Statics.mSpreadsCallBack != null) {
			Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("CloseAccountWithUserInfo", "{\"success\":\"" + (success ? "1" : "0") + "\"}");
		}
	}

	public String getChannelId() {
		// Read from the settings file, not from the value stored at init.
		return Brasaria_Statics.get_cfg_value("channelId");
	}
}
