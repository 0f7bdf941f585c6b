/*
 * Sends a request that replaces the account's user name and password and turns the server's reply
 * into a login. ChangeLogin checks its input, shows the loading view, builds the JSON body and
 * hands it to the base class's background task. The base class then calls Response, which first
 * lets the parent screen out empty, unreadable or forced-exit replies and then branches on status
 * and reset. A successful reply updates the shared user info and binding mode and, unless
 * recoverStateLoginAuth takes over, starts the heartbeat, sends a statistics event and reports the
 * token to the callback.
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

public class Brasaria_Net_ChangeLogin extends Brasaria_Net_JPNet{
	/**
	 * Hides the base class's constant rather than overriding it, so it reaches the server only
	 * because ChangeLogin puts it into the body itself; getHead would still write the parent's
	 * value.
	 */
	protected final static String interfaceId="0044";
	public Brasaria_Net_ChangeLogin(Context context,JPNet_Net_callback callback) {
		super(context,callback);
	}
	public void ChangeLogin(String name,String newpwd) {
		if(!IsUrl())
			return;
		// An empty or null name or password fails at once with code 32, before any loading view
		// appears, so no request is sent.
		if (name == null || name.length()<= 0 || newpwd == null || newpwd.length()<=0) {
			mCallback.JPNetFail(32, Brasaria_GetResId.GetString(mContext, "brasaria_jp_tip_paramserror"));
			return;
		}
		// Shown here and stopped at the start of Response, so every reply path closes it.
		Brasaria_Loading.show_Loading(mContext, mContext
				.getString(Brasaria_GetResId.GetId(mContext, "brasaria_jp_tip_loading", "string")),
			false);
		message=Brasaria_GetResId.GetString(mContext, "brasaria_jp_tip_paramserror");
		JSONObject req = new JSONObject();
		try {
			// Built from the four localInitData values in the order serviceId, channelId,
			// deviceGroupId, localeId.
			String pcode = Brasaria_Entry_Model.getInstance().localInitData.serviceId
					+ Brasaria_Entry_Model.getInstance().localInitData.channelId
					+ Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId
					+ Brasaria_Entry_Model.getInstance().localInitData.localeId;
			String DeviceUniqueId=Brasaria_Jpourpalm_Account.ReadDeviceUniqueId();
			req.put("interfaceId", interfaceId);
			req.put("pCode", pcode);
			req.put("newUserName", name);
			req.put("newUserPwd", newpwd);
			req.put("MAC", Brasaria_Statics.getNotNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_mac")));
			req.put("IDFA", "");
			// When no device id has been stored yet, an empty string is sent instead.
			req.put("deviceUniqueID", DeviceUniqueId==null?"":DeviceUniqueId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(req.toString());
	}
	@Override
	protected boolean Response(String data) {
		Brasaria_Loading.stop_Loading();
		// False means the parent has already dealt with the reply: it reported -3 for empty or
		// unreadable data, or showed the exit dialog for status 1 with reset 1200. Nothing more
		// happens here in those cases.
		boolean DataHandle=super.Response(data);
		if(DataHandle)
		{
			try {
				JSONObject res = new JSONObject(data);
				message = res.getString("desc");
				String status = res.getString("status");
				String reset = res.getString("reset");
				// Status 1 with reset 1210 only shows the reminder dialog on the UI thread;
				// neither callback method is called on this path.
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
					Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(res);
					// When this returns true, the heartbeat, statistics and success callback are
					// all skipped here, and the caller hears back only through
					// mOnCompleteListener's fail method.
					if(!Brasaria_Statics.recoverStateLoginAuth(data,false,mOnCompleteListener))
					{
						Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat.startHeartbeat();
						// Types 1 and 2 count as a registration and 10 and 11 as a login; any
						// other loginType sends no statistics event.
						if ("1".equals(logintype) || "2".equals(logintype)) {
							Brasaria_Statistics_Entry.getInstance().sendAccountRegister();
						} else if ("11".equals(logintype) || "10".equals(logintype)) {
							//普通用户登录 11 游客登录 10
							Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
						} 
						// Passes only the nested userInfo object, whereas the quick login passes
						// the whole reply.
						mCallback.JPNetSuccess(tokenId,res.getJSONObject("userInfo"));
					}
				} else {
					// Any other status/reset pair fails with reset as the code; for example reset
					// "1003" becomes code 1003, together with the server's desc text.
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
	 * Receives the result of recoverStateLoginAuth: a failure is passed on to the callback, while
	 * success does nothing here.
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
