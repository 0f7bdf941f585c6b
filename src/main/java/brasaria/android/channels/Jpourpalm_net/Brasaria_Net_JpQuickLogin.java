/*
 * Logs in as a guest without a name or password. Login takes the parent's header with loginFlag 10
 * and an empty token, then adds a userInfo object with empty credentials, the device's mac, the
 * stored remark and the device id. The reply goes through the parent's shared checks, then the
 * same branches as the change-login flow: a reminder dialog for status 1 with reset 1210, and for
 * status 0 with reset 1000 an update of the shared user state followed by either the
 * login-recovery flow or the heartbeat, a statistics event and the success callback.
 */
package brasaria.android.channels.Jpourpalm_net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.DeleteAccount.Brasaria_BasePlay_DestoryReminder;
import brasaria.android.account.Brasaria_LoginAuth;
import brasaria.android.channels.Jpourpalm.Brasaria_Jpourpalm_Account;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.android.view.Brasaria_Loading;

public class Brasaria_Net_JpQuickLogin extends Brasaria_Net_JPNet{
	/**
	 * Hides the parent's constant and has the same value; getHead writes the parent's copy into
	 * the body.
	 */
	protected final static String interfaceId="0003";
	public Brasaria_Net_JpQuickLogin(Context context,JPNet_Net_callback callback) {
		super(context,callback);
	}
	public void Login() {
		if(!IsUrl())
			return;
		Brasaria_Loading.show_Loading(mContext, mContext
				.getString(Brasaria_GetResId.GetId(mContext, "brasaria_jp_tip_loading", "string")),
			false);
		// Replaced by the reply's desc once a response parses.
		message=Brasaria_GetResId.GetString(mContext,"brasaria_net_Regist_fail");
		// Flag 10 with an empty token, the same flag the server sends back as loginType for a
		// guest login.
		JSONObject req=getHead(10, "");
		try {
			String DeviceUniqueId=Brasaria_Jpourpalm_Account.ReadDeviceUniqueId();
			JSONObject userinfo=new JSONObject();
			userinfo.put("userName", "");
			userinfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			userinfo.put("userPwd", "");
			userinfo.put("mobile", "");
			userinfo.put("email", "");
			// The remark comes from the shared static state as it is at the moment of the call.
			userinfo.put("remark", Brasaria_Statics.Brasaria_Login_remark);
			userinfo.put("IDFA", "");
			userinfo.put("deviceUniqueID", DeviceUniqueId==null?"":DeviceUniqueId);
			req.put("userInfo", userinfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(req.toString());
	}
	@Override
	protected boolean Response(String data) {
		Brasaria_Loading.stop_Loading();
		// False means the parent already reported failure or showed the exit dialog.
		boolean DataHandle=super.Response(data);
		if(DataHandle)
		{
			try {
				JSONObject res = new JSONObject(data);
				message = res.getString("desc");
				String status = res.getString("status");
				String reset = res.getString("reset");
				// This case only shows the reminder dialog; the caller's callback is not called.
				if ("1".equals(status) && "1210".equals(reset)) {
					Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							new Brasaria_BasePlay_DestoryReminder(mContext).show();
						}
					});
				} else if ("0".equals(status) && "1000".equals(reset)) {
					String tokenId = res.getString("tokenId");
					String logintype=res.getString("loginType");
					Brasaria_Statics.Brasaria_Authority_BindingMode=res.getString("bindingMode");
					// The shared user info and binding mode are updated before
					// recoverStateLoginAuth runs, so it sees the new login.
					Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(res);
					// When this returns true, success handling moves elsewhere and this class only
					// reports failures through mOnCompleteListener.
					if(!Brasaria_Statics.recoverStateLoginAuth(data,false,mOnCompleteListener)) 
					{
					Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat.startHeartbeat();
					if ("1".equals(logintype) || "2".equals(logintype)) {
						Brasaria_Statistics_Entry.getInstance().sendAccountRegister();
					} else if ("11".equals(logintype) || "10".equals(logintype)) {
						//普通用户登录 11 游客登录 10
						Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
					} 
					// Unlike the change-login request, this passes the whole reply object, not
					// only its userInfo part.
					mCallback.JPNetSuccess(tokenId,res);
					}
				} else {
					// A refused login fails with reset as the code and the server's desc as the
					// message.
					mCallback.JPNetFail(Integer.parseInt(reset), message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mCallback.JPNetFail(-3, Brasaria_GetResId.GetString(mContext, "brasaria_http_error_nodata"));
			}
		}
		return true;
	}
	/**
	 * Only failures from the recovery flow reach the caller; onComplete_Success does nothing here.
	 */
	private Brasaria_LoginAuth.OnCompleteListener mOnCompleteListener=new Brasaria_LoginAuth.OnCompleteListener() {
		@Override
		public void onComplete_Success(String s, String s1) {
		}
		@Override
		public void onComplete_Fail(int code,String message) {
			mCallback.JPNetFail(code, message);
		}
	};
}
