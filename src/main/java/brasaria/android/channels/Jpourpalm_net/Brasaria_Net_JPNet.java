/*
 * Base class for the account requests: it holds the callback and context, builds the user-center
 * URL and runs each request on an AsyncTask. A subclass builds a JSON body and calls net_execute;
 * GetData encrypts the body, sends it, and decrypts the reply on a background thread.
 * onPostExecute then calls Response on the UI thread unless setNetStop(true) was called. The
 * parent's Response handles empty or unreadable replies and the forced-exit case, and returns true
 * only when the subclass should read the reply itself.
 */
package brasaria.android.channels.Jpourpalm_net;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.channels.Jpourpalm_ui.Brasaria_JPAccount_TipDialog;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_Net_JPNet {
	/**
	 * JPNetSuccess gets a request-specific string (a token, a device id or a reset code) plus
	 * JSON; JPNetFail gets a numeric code and a display message.
	 */
	public static interface JPNet_Net_callback {
		public void JPNetSuccess(String sUserId, JSONObject object);

		public void JPNetFail(int ResId, String message);
	}

	protected JPNet_Net_callback mCallback;
	protected Context mContext;
	/**
	 * Static, so the field of the same name in a subclass hides this one; getHead always writes
	 * this "0003" value.
	 */
	protected final static String interfaceId = "0003";
	protected String message;
	/**
	 * When true, finished requests are dropped in onPostExecute and no callback fires.
	 */
	private boolean Net_stop = false;
	protected String Url;

	public Brasaria_Net_JPNet(Context context, JPNet_Net_callback callback) {
		this.mCallback = callback;
		this.mContext = context;
		// Built once in the constructor, so a user_url set later is not picked up by an already
		// created instance.
		Url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + "/uMember/userLoginMgr.do";
	}

	public void setNetStop(boolean stop) {
		this.Net_stop = stop;
	}

	/**
	 * Fills the shared header fields; flag is written as a string, so getHead(10, "") gives
	 * loginFlag "10" and an empty tokenId.
	 */
	protected JSONObject getHead(int flag, String token) {
		JSONObject req = new JSONObject();
		try {
			req.put("interfaceId", interfaceId);
			req.put("loginFlag", String.valueOf(flag));
			req.put("tokenId", token);
			req.put("gameKey", "");
			req.put("serviceId", Brasaria_Entry_Model.getInstance().localInitData.serviceId);
			req.put("channelId", Brasaria_Entry_Model.getInstance().localInitData.channelId);
			req.put("localeId", Brasaria_Entry_Model.getInstance().localInitData.localeId);
			req.put("deviceGroupId", Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return req;
	}
	/**
	 * Fails with code -2 when user_url is null or empty; every public request method checks this
	 * first and returns without sending.
	 */
	protected boolean IsUrl() {
		if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getUser_url())) {
			mCallback.JPNetFail(-2, mContext.getString(Brasaria_GetResId.GetId(mContext,
					"brasaria_jp_net_usercenterurl_error", "string")));
			return false;
		}
		return true;
	}
	protected void net_execute(String... req) {
		// Each call makes a new task and overwrites mTask, so only the most recent task stays
		// referenced.
		mTask = new ExecuteTask();
		mTask.execute(req);
	}

	protected boolean Response(String data) {
		boolean handle = false;
		Brasaria_Loading.stop_Loading();
		if (data != null && data.length() > 0) {
			try {
				JSONObject res = new JSONObject(data);
				final String message = res.getString("desc");
				String status = res.getString("status");
				String reset = res.getString("reset");
				// Status 1 with reset 1200 shows a dialog on the UI thread whose confirm button
				// exits the game; handle stays false, so the subclass does nothing and the
				// callback is not called.
				if ("1".equals(status) && "1200".equals(reset)) {
					Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							new Brasaria_JPAccount_TipDialog(mContext, false, Brasaria_GetResId.GetString(mContext,
									"brasaria_tip_exitgame"), Brasaria_GetResId.GetString(mContext,
									"brasaria_tip_backgame"), message, new Brasaria_JPAccount_TipDialog.OnTipClickListener() {
								@Override
								public void onClickConfirm() {
									Brasaria_Statics.exitGame();
								}

								@Override
								public void onClickCancel() {
									Brasaria_Loading.stop_Loading();
								}
							}).show();
						}
					});
				} else {
					// Any other parsable reply, success or error, is left for the subclass to
					// interpret.
					handle = true;
				}

			} catch (JSONException e) {
				e.printStackTrace();
				mCallback.JPNetFail(-3, Brasaria_GetResId.GetString(mContext, "brasaria_http_error_nodata"));
			}
		} else {
			// A null reply also lands here, which includes network or crypto failures from GetData
			// and cancelled tasks.
			mCallback.JPNetFail(-3, Brasaria_GetResId.GetString(mContext, "brasaria_http_error_nodata"));
		}
		return handle;
	}

	protected class ExecuteTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return GetData(params[0]);
		}

		@Override
		protected void onCancelled() {

		}

		@Override
		protected void onPostExecute(String result) {
			// A cancelled task is treated as an empty reply, so Response reports -3.
			if (isCancelled()) {
				result = null;
			}
			if (!Net_stop) {
				Response(result);
			}
		}
	}

	protected String GetData(String req) {
		String res = null;
		try {
			Logs.i("info", " GetDataGetDataGetData  new  ");
			Brasaria_Go_Http httpHandler = new Brasaria_Go_Http(mContext);
			// The JSON body is encrypted with DES using SecretKey and sent as the jsonStr
			// parameter, together with dk.
			String node = DK_CreateSecret.EncryptByDESFromStringKey(req , Brasaria_Statics.SecretKey);

			Logs.i("info", "GetData DecryptByDESFromStringKey  req");
			String res_tem = httpHandler.Get_HttpString(Url,"jsonStr=" + node
				+ "&dk=" +Brasaria_Statics.SecretDK , false,true,Brasaria_Statics.getHeader(),0);
			// The reply is decrypted with the same key; a null reply is left null.
			if(res_tem!=null)
				res=DK_CreateSecret.DecryptByDESFromStringKey(res_tem, Brasaria_Statics.SecretKey);
			Logs.i("info", "GetData DecryptByDESFromStringKey  res");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	protected ExecuteTask mTask;

}
