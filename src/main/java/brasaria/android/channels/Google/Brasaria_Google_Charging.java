/*
 * Google Play billing channel behind the core's Pay and spreads calls. Analysis_ChargrInfo must
 * run first to store the server's order id and product, which Pay then hands to the billing flow.
 * Results arrive in onPurchasesUpdated, which sends each purchase to the SDK server's
 * /pay/verify.do; only after Answer accepts the reply is the purchase consumed and reported as
 * paid. Query commands reply asynchronously through the spreads callback, so Channel_Spreads
 * always returns "".
 */
package brasaria.android.channels.Google;

import com.android.billingclient.api.BillingClient;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Handler;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * Google Play billing: buys the order's product, has the SDK server verify the purchase, then
 * consumes it; answers the Google commands through the spreads callback.
 */
public class Brasaria_Google_Charging extends Brasaria_Base_Charging implements BillingClient.PurchasesUpdatedListener {
	/**
	 * Created in Init; every other method assumes Init has run.
	 */
	private BillingClient mBillingClient;
	/**
	 * State of the current order, overwritten by each order and used by the cancel and failure
	 * reports.
	 */
	private String mOrderId;
	private String mProductId;

	@Override
	public void Init() {
		mBillingClient = new BillingClient(Brasaria_Entry_Model.mActivity, this);
	}

	/** Keeps the SDK server's order: its id (ssid) and product. */
	@Override
	public boolean Analysis_ChargrInfo(JSONObject json) {
		mOrderId = json.optString("ssid");
		mProductId = json.optString("productId");
		// Both values must be non-empty. For example, ssid "A1" with productId "" returns false,
		// and the core reports a failure without starting the flow.
		return !Brasaria_Statics.IsNull(mOrderId) && !Brasaria_Statics.IsNull(mProductId);
	}

	@Override
	public boolean Pay() {
		mBillingClient.launchBillingFlow(Brasaria_Entry_Model.mActivity, mProductId, mOrderId);
		// True only means the flow was launched; the outcome arrives later in onPurchasesUpdated.
		return true;
	}

	@Override
	public void onPurchasesUpdated(int code, List<BillingClient.Purchase> purchases) {
		Logs.i("info", "Brasaria_Google_Charging onPurchasesUpdated code = " + code);
		if (code == BillingClient.OK) {
			for (BillingClient.Purchase purchase : purchases) {
				Verify(purchase);
			}
		} else if (code == BillingClient.USER_CANCELED) {
			Brasaria_Statics.mPaymentCallBack.Brasaria_OrderSuccess(code, mOrderId, mProductId);
		} else {
			Brasaria_Statics.mPaymentCallBack.Brasaria_PaymentFail(code, mOrderId, mProductId);
		}
	}

	private void Verify(final BillingClient.Purchase purchase) {
		JSONObject req = new JSONObject();
		try {
			// The order id sent for verification is the purchase's accountId field, and the same
			// field is passed as ssid to the callbacks below.
			req.put("ssid", purchase.accountId);
			req.put("productId", purchase.sku);
			req.put("purchaseData", purchase.toJson().toString());
			req.put("userId", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Brasaria_Statics.Net(Brasaria_Statics.get_cfg_value("ServerUrl") + "/pay/verify.do", req, new Brasaria_Handler.Brasaria_HandlerCallBack() {
			@Override
			public void handlerCallBack(String data) {
				if (Brasaria_Statics.Answer(data) == null) {
					Brasaria_Statics.mPaymentCallBack.Brasaria_PaymentFail(-1, purchase.accountId, purchase.sku);
					return;
				}
				// Consumed only after the server accepts the purchase, so a rejected purchase
				// stays unconsumed; success is reported whatever code the consume returns.
				mBillingClient.consume(purchase.token, new BillingClient.Listener<String>() {
					@Override
					public void onResult(int code, String token) {
						Brasaria_Statics.mPaymentCallBack.Brasaria_PaymentSuccess(code, purchase.accountId, purchase.sku);
					}
				});
			}
		});
	}

	/**
	 * {"SkuDetails"|"SubsSkuDetails", sku...}: the products' details; "QueryInventoryPurchase",
	 * "CheckGooglePreRegistrationCode", "CheckGooglePromotionCode": the purchases and rewards the
	 * user owns; {"ConsumeGooglePreRegistrationCode", purchaseToken}: uses up that reward.
	 */
	@Override
	public String Channel_Spreads(final String... value) {
		final String id = value[0];
		if (id.equals("SkuDetails") || id.equals("SubsSkuDetails")) {
			// Every value after the command is a sku; {"SkuDetails"} alone queries an empty list.
			List<String> skus = Arrays.asList(value).subList(1, value.length);
			mBillingClient.querySkuDetails(id.equals("SkuDetails") ? BillingClient.INAPP : BillingClient.SUBS, skus,
					new BillingClient.Listener<JSONArray>() {
						@Override
						public void onResult(int code, JSONArray details) {
							Spreads(id, details.toString());
						}
					});
		} else if (id.equals("ConsumeGooglePreRegistrationCode")) {
			mBillingClient.consume(value[1], new BillingClient.Listener<String>() {
				@Override
				public void onResult(int code, String token) {
					// For example, code OK with token "t" sends
					// {"purchaseToken":"t","success":"1"}; any other code gives "0".
					Spreads(id, "{\"purchaseToken\":\"" + token + "\",\"success\":\"" + (code == BillingClient.OK ? "1" : "0") + "\"}");
				}
			});
		} else {
			// Every other command, including unknown ones, lists all owned purchases.
			mBillingClient.queryPurchases(new BillingClient.Listener<List<BillingClient.Purchase>>() {
				@Override
				public void onResult(int code, List<BillingClient.Purchase> purchases) {
					JSONArray owned = new JSONArray();
					try {
						for (BillingClient.Purchase purchase : purchases) {
							owned.put(purchase.toJson());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Spreads(id, owned.toString());
				}
			});
		}
		return "";
	}

	/**
	 * Results are dropped when the game has set no spreads callback.
	 */
	private void Spreads(String id, String data) {
		if (Brasaria_Statics.mSpreadsCallBack != null) {
			Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(id, data);
		}
	}
}
