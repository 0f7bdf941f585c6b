/*
 * Links an email address to the signed-in user. BindEmail needs a non-empty address and sends the
 * user's token and id with the address in a nested userInfo object, with action and isSendEmail
 * both set to "0". The reply goes through the parent's shared checks first; status 0 with reset
 * 1000 counts as success, and any other pair fails with reset as the error code.
 */
package brasaria.android.channels.Jpourpalm_net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Jpourpalm.Brasaria_Jpourpalm_Account;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;

/** 绑定 */
public class Brasaria_Net_JPBindingEmail extends Brasaria_Net_JPNet {
	protected final static String interfaceId = "0005";

	public Brasaria_Net_JPBindingEmail(Context context, JPNet_Net_callback callback) {
		super(context, callback);
	}

	public void BindEmail(String email) {
		if (!IsUrl())
			return;
		// A missing address fails with code 32 and no request is sent.
		if (Brasaria_Statics.IsNull(email)) {
			mCallback.JPNetFail(32, Brasaria_GetResId.GetString(mContext, "brasaria_jp_tip_paramserror"));
			return;
		}
		Brasaria_Loading.show_Loading(mContext,
				mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_jp_tip_loading", "string")), false);
		message = Brasaria_GetResId.GetString(mContext, "brasaria_jp_tip_paramserror");
		JSONObject req = new JSONObject();
		try {
			String DeviceUniqueId = Brasaria_Jpourpalm_Account.ReadDeviceUniqueId();
			req.put("interfaceId", interfaceId);
			// Token and user id come from the shared user info, so this only makes sense after a
			// login has filled them.
			req.put("tokenId", Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
			req.put("action", "0");
			// The address, user id and device fields go in a nested object, not at the top level
			// of the body.
			JSONObject userinfo = new JSONObject();
			userinfo.put("uId", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
			userinfo.put("email", email);
			userinfo.put("sign", "");
			userinfo.put("mac", Brasaria_Statics.getNotNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_mac")));
			userinfo.put("IDFA", "");
			// Sends an empty string when no device id is stored.
			userinfo.put("deviceUniqueID", DeviceUniqueId == null ? "" : DeviceUniqueId);
			req.put("isSendEmail", "0");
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
		boolean DataHandle = super.Response(data);
		if (DataHandle) {
			try {
				JSONObject res = new JSONObject(data);
				message = res.getString("desc");
				String status = res.getString("status");
				String reset = res.getString("reset");
				if ("0".equals(status) && "1000".equals(reset)) {
					// The first argument on success is the reset string, "1000" here, not a token
					// or user id.
					mCallback.JPNetSuccess(reset, res);
				} else {
					// reset is read as an int for the error code, so a reply with reset "1011"
					// fails with code 1011.
					mCallback.JPNetFail(Integer.parseInt(reset), message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mCallback.JPNetFail(-3, Brasaria_GetResId.GetString(mContext, "brasaria_http_error_nodata"));
			}
		}
		return true;
	}
}
