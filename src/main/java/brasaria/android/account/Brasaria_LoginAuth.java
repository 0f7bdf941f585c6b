/*
 * Listener a login step reports to: two strings on success, a code and a message on failure.
 */
package brasaria.android.account;

public class Brasaria_LoginAuth {
	public interface OnCompleteListener {
		void onComplete_Success(String s, String s1);

		void onComplete_Fail(int code, String message);
	}
}
