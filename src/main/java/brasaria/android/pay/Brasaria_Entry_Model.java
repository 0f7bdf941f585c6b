package brasaria.android.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Jpourpalm_net.Brasaria_Net_JPNet;

/**
 * What the SDK knows: the settings, the server's init data, the user and the game.
 */
public class Brasaria_Entry_Model {
	public static Activity mActivity;
	private static Brasaria_Entry_Model mInstance;

	/** Null until the network init has answered. */
	public NetInitData netInitData;
	public LocalInitData localInitData = new LocalInitData();
	public UserInfo userInfo = new UserInfo();
	public GameInfo mGameInfo;
	public Brasaria_Account_HeartBeat mBrasaria_Account_HeartBeat = new Brasaria_Account_HeartBeat();

	public static Brasaria_Entry_Model getInstance() {
		if (mInstance == null) {
			mInstance = new Brasaria_Entry_Model();
		}
		return mInstance;
	}

	public static class NetInitData {
		private final JSONObject data;

		public NetInitData(JSONObject data) {
			this.data = data;
		}

		public String getUser_url() {
			return data.optString("user_url");
		}

		public String getProtocolUrl() {
			return data.optString("protocol_url");
		}

		public String getProtocolVer() {
			return data.optString("protocol_ver");
		}

		public String getService_url() {
			return data.optString("service_url");
		}
	}

	public static class LocalInitData {
		public String serviceId = "";
		public String channelId = "";
		public String localeId = "";
		public String deviceGroupId = "";
	}

	public static class UserInfo {
		private String userID = "";
		private String userToken = "";
		private String userName = "";

		public String getUserID() {
			return userID;
		}

		public String getUserToken() {
			return userToken;
		}

		public String getUserName() {
			return userName;
		}

		/** Takes the user from a login answer: its tokenId and userInfo (id, userName). */
		public void praseToBaseInfo(JSONObject res) throws JSONException {
			JSONObject info = res.getJSONObject("userInfo");
			userID = info.getString("id");
			userName = info.optString("userName");
			userToken = res.getString("tokenId");
		}
	}

	public static class GameInfo {
		private final String roleId;

		public GameInfo(String roleId) {
			this.roleId = roleId;
		}

		public String getRoleId() {
			return roleId;
		}
	}

	/**
	 * While a user is logged in, tells the user center every minute that the session is alive; an
	 * answer that the account was taken over shows the exit tip, as every user center answer does.
	 */
	public static class Brasaria_Account_HeartBeat implements Runnable {
		private static final long Interval = 60 * 1000;
		private final Handler mHandler = new Handler(Looper.getMainLooper());

		public void startHeartbeat() {
			mHandler.removeCallbacks(this);
			mHandler.postDelayed(this, Interval);
		}

		public void stopHeartbeat() {
			mHandler.removeCallbacks(this);
		}

		@Override
		public void run() {
			new HeartBeat_Net().beat(getInstance().userInfo);
			mHandler.postDelayed(this, Interval);
		}
	}

	private static class HeartBeat_Net extends Brasaria_Net_JPNet {
		HeartBeat_Net() {
			super(mActivity, new JPNet_Net_callback() {
				@Override
				public void JPNetSuccess(String sUserId, JSONObject object) {
				}

				@Override
				public void JPNetFail(int ResId, String message) {
				}
			});
		}

		void beat(UserInfo user) {
			JSONObject req = getHead(0, user.getUserToken());
			try {
				req.put("interfaceId", "0099");
				req.put("userId", user.getUserID());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			net_execute(req.toString());
		}
	}
}
