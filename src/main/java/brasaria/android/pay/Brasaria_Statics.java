package brasaria.android.pay;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuth;
import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * The SDK's shared state and the calls that report to the game.
 */
public class Brasaria_Statics {
	private static final String Cfg_File = "brasaria_sdk.cfg";
	private static Properties mCfg;

	public static Brasaria_CallBackListener mCallBackListener;
	public static Brasaria_SpreadsCallBack mSpreadsCallBack;
	public static Brasaria_PaymentCallBack mPaymentCallBack;
	public static String SecretKey;
	public static String SecretDK;
	public static HashMap<String, String> mMapPhoneInfo = new HashMap<String, String>();
	/** Sent with the quick login; "recover" asks the server to restore the device's account. */
	public static String Brasaria_Login_remark = "";
	public static String Brasaria_Authority_BindingMode = "";

	public static boolean IsNull(String s) {
		return s == null || s.length() == 0;
	}

	public static String getNotNull(String s) {
		return s == null ? "" : s;
	}

	/** A value of the SDK settings file in the assets; "" when it has none. */
	public static String get_cfg_value(String key) {
		if (mCfg == null) {
			Properties cfg = new Properties();
			try {
				InputStream in = Brasaria_Entry_Model.mActivity.getAssets().open(Cfg_File);
				cfg.load(in);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mCfg = cfg;
		}
		return mCfg.getProperty(key, "");
	}

	public static HashMap<String, String> getHeader() {
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("serviceId", get_cfg_value("serviceId"));
		header.put("channelId", get_cfg_value("channelId"));
		return header;
	}

	/**
	 * Posts req, DES-encrypted, to url; callback gets the decrypted answer on the main thread, or
	 * null when the request fails.
	 */
	public static void Net(final String url, final JSONObject req, Brasaria_Handler.Brasaria_HandlerCallBack callback) {
		final Brasaria_Handler handler = new Brasaria_Handler();
		handler.setHandlerCallback(callback);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String res = null;
				try {
					String node = DK_CreateSecret.EncryptByDESFromStringKey(req.toString(), SecretKey);
					String tem = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity).Get_HttpString(url,
							"jsonStr=" + node + "&dk=" + SecretDK, false, true, getHeader(), 0);
					if (tem != null) {
						res = DK_CreateSecret.DecryptByDESFromStringKey(tem, SecretKey);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.obj = res;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/** The server's answer when it reports success (status 0, reset 1000), else null. */
	public static JSONObject Answer(String data) {
		try {
			JSONObject res = new JSONObject(data);
			if ("0".equals(res.optString("status")) && "1000".equals(res.optString("reset"))) {
				return res;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void LoginSuccess(String token, String userInfo) {
		mCallBackListener.Brasaria_LoginSuccess(token, userInfo);
	}

	public static void LoginFail(int code) {
		mCallBackListener.Brasaria_LoginFail(code);
	}

	/** Shows the user center's text for code (msg when there is none), then reports the failure. */
	public static void LoginFail(int code, String msg) {
		Context context = Brasaria_Entry_Model.mActivity;
		String text = GetId_Ucenter(context, code) > 0 || IsNull(msg) ? GetToast_Ucenter(context, code) : msg;
		Brasaria_Toast.makeText(context, text, Toast.LENGTH_SHORT);
		LoginFail(code);
	}

	public static void LogoutSuccess() {
		Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat.stopHeartbeat();
		Brasaria_Entry_Model.getInstance().userInfo = new Brasaria_Entry_Model.UserInfo();
		mCallBackListener.Brasaria_LogoutSuccess();
	}

	public static void exitGame() {
		mCallBackListener.Brasaria_ExitGame();
	}

	/** "1" or "0" for logout, user center and account switch, in that order. */
	public static String GetEnableInterface(boolean logout, boolean center, boolean switchAccount) {
		return (logout ? "1" : "0") + (center ? "1" : "0") + (switchAccount ? "1" : "0");
	}

	private static int GetId_Ucenter(Context context, int code) {
		return Brasaria_GetResId.GetId(context, "brasaria_jp_ucenter_" + code, "string");
	}

	public static String GetToast_Ucenter(Context context, int code) {
		int id = GetId_Ucenter(context, code);
		return id > 0 ? context.getString(id) : Brasaria_GetResId.GetString(context, "brasaria_tip_unknownerror");
	}

	/**
	 * After a login that asked to restore the account (remark "recover"), the answer must say it
	 * was restored; otherwise the login fails through listener and true is returned. False lets
	 * the login go on.
	 */
	public static boolean recoverStateLoginAuth(String data, boolean isAuth, Brasaria_LoginAuth.OnCompleteListener listener) {
		boolean recovering = "recover".equals(Brasaria_Login_remark);
		Brasaria_Login_remark = "";
		if (!recovering) {
			return false;
		}
		try {
			if ("1".equals(new JSONObject(data).optString("recoverState"))) {
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		listener.onComplete_Fail(1211, GetToast_Ucenter(Brasaria_Entry_Model.mActivity, 1211));
		return true;
	}
}
