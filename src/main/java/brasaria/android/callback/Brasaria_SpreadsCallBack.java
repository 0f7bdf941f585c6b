/*
 * Generic route for extra results: a command id plus any number of string payloads.
 */
package brasaria.android.callback;

public interface Brasaria_SpreadsCallBack {
	void Brasaria_Spreads(String id, String... args);
}
