/*
 * Stand-in for Google Play Billing. A purchase answers unpaid (ERROR) unless a test's own call
 * sets the answer (OK pays, USER_CANCELED cancels). Products come from the catalogue a test puts
 * in, owned purchases from paid flows and granted rewards (pre-registration, promotion codes).
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int ERROR = 6;
    public static final String INAPP = "inapp";
    public static final String SUBS = "subs";

    private static int answer = ERROR;
    private static final Map<String, JSONObject> catalogue = new LinkedHashMap<>();
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(int code, List<Purchase> purchases);
    }

    public interface Listener<T> {
        void onResult(int code, T result);
    }

    public static class Purchase {
        public final String sku;
        public final String token;
        public final String accountId;

        Purchase(String sku, String accountId) {
            this.sku = sku;
            this.token = UUID.randomUUID().toString();
            this.accountId = accountId;
        }

        public JSONObject toJson() throws JSONException {
            return new JSONObject().put("productId", sku)
                    .put("purchaseToken", token).put("obfuscatedAccountId", accountId);
        }
    }

    /** Test only: what the next purchase answers. */
    public static void setTestAnswer(int code) {
        answer = code;
    }

    /** Test only: a product of the app's catalogue. */
    public static void putProduct(String sku, String type, String price) throws JSONException {
        catalogue.put(sku, new JSONObject().put("productId", sku).put("type", type).put("price", price));
    }

    /** Test only: a reward the store gives the user (pre-registration, promotion code). */
    public static void grant(String sku) {
        Purchase purchase = new Purchase(sku, "");
        owned.put(purchase.token, purchase);
    }

    private final PurchasesUpdatedListener listener;

    public BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public void launchBillingFlow(Activity activity, String sku, String accountId) {
        if (answer != OK) {
            listener.onPurchasesUpdated(answer, null);
            return;
        }
        Purchase purchase = new Purchase(sku, accountId);
        owned.put(purchase.token, purchase);
        List<Purchase> list = new ArrayList<>();
        list.add(purchase);
        listener.onPurchasesUpdated(OK, list);
    }

    public void queryPurchases(Listener<List<Purchase>> result) {
        result.onResult(OK, new ArrayList<>(owned.values()));
    }

    public void querySkuDetails(String type, List<String> skus, Listener<JSONArray> result) {
        JSONArray details = new JSONArray();
        for (String sku : skus) {
            JSONObject product = catalogue.get(sku);
            if (product != null && type.equals(product.optString("type"))) {
                details.put(product);
            }
        }
        result.onResult(OK, details);
    }

    public void consume(String token, Listener<String> result) {
        result.onResult(owned.remove(token) != null ? OK : ERROR, token);
    }
}
