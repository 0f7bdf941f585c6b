/*
 * Forwards Google Play payment data and dialog to the Jpourpalm channel's shared Google charging
 * object, returning its result.
 */
package brasaria.android.channels.GooglePlay;

import org.json.JSONObject;

import brasaria.android.channels.Jpourpalm.Brasaria_Jpourpalm_Charging;
import brasaria.android.pay.gw.Brasaria_GW_ShowDialog;

public class Brasaria_GooglePlay_Charging {
	public boolean Pay(JSONObject data, Brasaria_GW_ShowDialog show) {
		return Brasaria_Jpourpalm_Charging.getGoogle().Pay(data, show);
	}
}
