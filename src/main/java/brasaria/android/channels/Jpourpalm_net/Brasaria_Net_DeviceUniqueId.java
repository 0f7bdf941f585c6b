/*
 * Asks the server for a device unique id and stores it on the device. The request carries only the
 * interface id. On status 0 with reset 1000 the id is saved through Brasaria_Jpourpalm_Account,
 * where the other requests in this package read it back for their deviceUniqueID field, and is
 * handed to the callback together with the full reply.
 */
package brasaria.android.channels.Jpourpalm_net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Jpourpalm.Brasaria_Jpourpalm_Account;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Loading;

public class Brasaria_Net_DeviceUniqueId extends Brasaria_Net_JPNet {
	protected final static String interfaceId = "0052";

	public Brasaria_Net_DeviceUniqueId(Context context, JPNet_Net_callback callback) {
		super(context, callback);
	}

	public void GetDeviceUniqueId() {
		if (!IsUrl()) {
			return;
		}
		Brasaria_Loading.show_Loading(mContext,
				mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_jp_tip_loading", "string")), false);
		// The reply's desc replaces this value once a response has been parsed.
		message = Brasaria_GetResId.GetString(mContext, "brasaria_jp_tip_paramserror");
		JSONObject req = new JSONObject();
		try {
			req.put("interfaceId", interfaceId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The body is just {"interfaceId":"0052"}; no token or user data is sent.
		net_execute(req.toString());
	}

	@Override
	protected boolean Response(String data) {
		Brasaria_Loading.stop_Loading();
		// False means the parent already reported the error or showed the exit dialog, so nothing
		// is repeated here.
		boolean DataHandle = super.Response(data);
		if (DataHandle) {
			try {
				JSONObject res = new JSONObject(data);
				message = res.getString("desc");
				String status = res.getString("status");
				String reset = res.getString("reset");
				if ("0".equals(status) && "1000".equals(reset)) {
					String deviceUniqueId = res.getString("deviceUniqueId");
					// Saved before the callback runs, so requests made from inside JPNetSuccess
					// already read the new id.
					Brasaria_Jpourpalm_Account.SaveDeviceUniqueId(deviceUniqueId);
					mCallback.JPNetSuccess(deviceUniqueId, res);
				} else {
					mCallback.JPNetFail(Integer.parseInt(reset), message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Unlike the other requests, a malformed reply fails with code -3 and an empty
				// message.
				mCallback.JPNetFail(-3, "");
			}
		}
		return true;
	}
}
