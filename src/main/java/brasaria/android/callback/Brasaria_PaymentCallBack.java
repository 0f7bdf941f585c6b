/*
 * Payment outcomes reported to the game, each with a code and two ids; the Google channel passes
 * its order id and product id.
 */
package brasaria.android.callback;

public interface Brasaria_PaymentCallBack {
	void Brasaria_PaymentSuccess(int code, String ssid, String pbid);

	void Brasaria_PaymentFail(int code, String ssid, String pbid);

	void Brasaria_OrderSuccess(int code, String ssid, String pbid);
}
