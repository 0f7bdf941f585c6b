package brasaria.android.sdkjni;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * The web pages' encryption bridge: DES with the SDK key, as the SDK server's protocol uses it.
 */
public class brasaria_android_SdkJni {
	public String EncryptToDESFromKey(String data, String key) {
		try {
			return DK_CreateSecret.EncryptByDESFromStringKey(data, key);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public String DecryptByDESFromKey(String data) {
		try {
			return DK_CreateSecret.DecryptByDESFromStringKey(data, Brasaria_Statics.SecretKey);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
