/*
 * Events the SDK reports to the game: init, login and logout results with failure codes, account
 * switches, and exit.
 */
package brasaria.android.callback;

public interface Brasaria_CallBackListener {
	void Brasaria_SwitchingAccount(boolean b, String s, String s1);

	void Brasaria_LogoutSuccess();

	void Brasaria_LogoutFail(int code);

	void Brasaria_LoginSuccess(String token, String userInfo);

	void Brasaria_LoginFail(int code);

	void Brasaria_InitSuccess();

	void Brasaria_InitFail(int code);

	void Brasaria_ExitGame();
}
