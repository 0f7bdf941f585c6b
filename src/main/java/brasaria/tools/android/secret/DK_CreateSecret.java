package brasaria.tools.android.secret;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with the SDK's key, as the SDK server's protocol carries its json:
 * the cipher text travels as Base64.
 */
public class DK_CreateSecret {
	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(
				new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
		return cipher;
	}

	public static String EncryptByDESFromStringKey(String data, String key) throws Exception {
		byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8));
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public static String DecryptByDESFromStringKey(String data, String key) throws Exception {
		byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.DEFAULT));
		return new String(out, StandardCharsets.UTF_8);
	}
}
