/*
 * Reports account registration and login as activity events. Each public call builds a log map and
 * hands it to Brasaria_Entry, bound to the activity held in Brasaria_Entry_Model.
 */
package brasaria.android.statistics;

import java.util.HashMap;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;

/**
 * Account statistics, sent as SDK activity logs.
 */
public class Brasaria_Statistics_Entry {
	private static Brasaria_Statistics_Entry mInstance;

	public static Brasaria_Statistics_Entry getInstance() {
		if (mInstance == null) {
			mInstance = new Brasaria_Statistics_Entry();
		}
		return mInstance;
	}

	public void sendAccountRegister() {
		send("account_register");
	}

	public void sendAccountLogin() {
		send("account_login");
	}

	/**
	 * The map's eventParams is always empty; only eventKey changes, e.g. "account_login".
	 */
	private void send(String eventKey) {
		HashMap<String, String> logValue = new HashMap<String, String>();
		logValue.put("eventKey", eventKey);
		logValue.put("eventParams", "");
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
	}
}
