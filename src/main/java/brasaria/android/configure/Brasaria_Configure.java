package brasaria.android.configure;

import org.json.JSONObject;

/**
 * The SDK functions that the server's init data switches on or off.
 */
public class Brasaria_Configure {
	private static Brasaria_Configure mInstance;
	/** Null until the network init has answered with its functions. */
	public FunctionInfo mFunctionInfo;

	public static Brasaria_Configure getInstance() {
		if (mInstance == null) {
			mInstance = new Brasaria_Configure();
		}
		return mInstance;
	}

	public static class FunctionInfo {
		private final JSONObject data;

		public FunctionInfo(JSONObject data) {
			this.data = data;
		}

		/** "1" shows the privacy notice's refuse button. */
		public String getSdkPrivacyDenyBtnShow() {
			return data.optString("sdkPrivacyDenyBtnShow");
		}
	}
}
