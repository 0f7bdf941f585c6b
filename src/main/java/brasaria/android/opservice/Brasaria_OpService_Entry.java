/*
 * Opens customer service in the SDK web view. EnterServiceQuestion needs the network init to have
 * answered, because the page address comes from netInitData. It sends the service id, user id and
 * role id as a URL-encoded JSON string in the jsonStr query parameter.
 */
package brasaria.android.opservice;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.prompt.Brasaria_Prompt_Webview;
import brasaria.android.pay.Brasaria_Entry_Model;

/**
 * The customer service page of the init data, opened in the SDK's web view for this user and role.
 */
public class Brasaria_OpService_Entry {
	private static Brasaria_OpService_Entry mInstance;

	public static Brasaria_OpService_Entry getInstance() {
		if (mInstance == null) {
			mInstance = new Brasaria_OpService_Entry();
		}
		return mInstance;
	}

	public void EnterServiceQuestion() {
		Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
		JSONObject json = new JSONObject();
		try {
			json.put("serviceId", model.localInitData.serviceId);
			json.put("userId", model.userInfo.getUserID());
			// The role id is "" until the game has called Brasaria_SetGameInfo.
			json.put("roleId", model.mGameInfo == null ? "" : model.mGameInfo.getRoleId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Brasaria_Prompt_Webview(Brasaria_Entry_Model.mActivity).show_webview(model.netInitData.getService_url() + "?jsonStr=" + Uri.encode(json.toString()), 1);
	}
}
