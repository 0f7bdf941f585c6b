/*
 * Checks payment through the static test answer of BillingClient. ERROR gives code 9 and
 * USER_CANCELED gives 10. OK is verified by the server and reported as 8, unless the server
 * refuses the order, which gives 9. The channel commands of Brasaria_Entry are checked too; they
 * answer through spreads(name). Each test first inits and logs in, and @After resets the static
 * answer so it cannot leak into the next test.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.billingclient.api.BillingClient;
import com.sdk.plugins.SDK;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import brasaria.android.pay.Brasaria_Entry;

public class PayTest extends AppTestBase {
    /**
     * The price is a string here; the purchase log event is expected to carry it as the number 120
     * with currency JPY.
     */
    private static final String ORDER = "{\"product_id\":\"gem.100\",\"price\":\"120\",\"product_name\":\"gem\",\"product_num\":\"1\"}";

    @Before
    public void login() {
        initAgreed();
        loginNewAccount();
    }

    @After
    public void unpaid() {
        // The answer is static state of BillingClient, so without this reset one test's OK would
        // carry over into the next test.
        BillingClient.setTestAnswer(BillingClient.ERROR);
    }

    @Test
    public void unpaidFails() {
        // Relies on the ERROR answer left by the previous reset.
        SDK.getInstance().pay(ORDER);
        waitForCode(9);
    }

    @Test
    public void aUserCancelIsReportedAsCancel() {
        BillingClient.setTestAnswer(BillingClient.USER_CANCELED);
        SDK.getInstance().pay(ORDER);
        waitForCode(10);
    }

    @Test
    public void aPaidPurchaseIsVerifiedThenReportedWithThePurchaseEvent() throws Exception {
        BillingClient.setTestAnswer(BillingClient.OK);
        SDK.getInstance().pay(ORDER);
        waitForCode(8);
        JSONObject charge = new JSONObject(data(8));
        // "O1" is the order id the server returns after verifying the purchase.
        assertEquals("O1", charge.getString("order_id"));
        assertEquals("gem.100", charge.getString("product_id"));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("logEvent purchase ")
                && l.msg.contains("\"price\":120") && l.msg.contains("\"currency\":\"JPY\"")));
    }

    @Test
    public void aRefusedOrderFails() {
        server.refuseOrders = true;
        BillingClient.setTestAnswer(BillingClient.OK);
        SDK.getInstance().pay(ORDER);
        waitForCode(9);
        // Codes in order: 0 for init, 2 for login, 9 for the refused order.
        assertEquals(List.of(0, 2, 9), codes());
    }

    @Test
    public void googleCommandsAnswerThroughSpreads() throws Exception {
        BillingClient.putProduct("gem.100", BillingClient.INAPP, "¥120");
        BillingClient.putProduct("month.pass", BillingClient.SUBS, "¥480");
        Brasaria_Entry entry = Brasaria_Entry.getInstance(activity);
        // Both ids are asked for, but SkuDetails answers only with the INAPP product, so the list
        // has exactly one entry priced ¥120.
        entry.Brasaria_Channel_Spreads("SkuDetails", "gem.100", "month.pass");
        assertEquals("¥120", new JSONArray(spreads("SkuDetails")).getJSONObject(0).getString("price"));
        assertEquals(1, new JSONArray(spreads("SkuDetails")).length());
        entry.Brasaria_Channel_Spreads("SubsSkuDetails", "month.pass");
        assertEquals("month.pass", new JSONArray(spreads("SubsSkuDetails")).getJSONObject(0).getString("productId"));

        // grant adds an owned purchase. The pre-registration check lists owned purchases with the
        // granted one last, and the promotion check returns the same list.
        BillingClient.grant("prereg.reward");
        entry.Brasaria_Channel_Spreads("CheckGooglePreRegistrationCode");
        JSONArray owned = new JSONArray(spreads("CheckGooglePreRegistrationCode"));
        String token = owned.getJSONObject(owned.length() - 1).getString("purchaseToken");
        assertEquals("prereg.reward", owned.getJSONObject(owned.length() - 1).getString("productId"));
        entry.Brasaria_Channel_Spreads("CheckGooglePromotionCode");
        assertEquals(owned.toString(), spreads("CheckGooglePromotionCode"));
        // The first consume of the token succeeds with "1". A second consume gives "0" because it
        // is already consumed, and the inventory no longer contains it.
        entry.Brasaria_Channel_Spreads("ConsumeGooglePreRegistrationCode", token);
        assertEquals("1", new JSONObject(spreads("ConsumeGooglePreRegistrationCode")).getString("success"));
        entry.Brasaria_Channel_Spreads("ConsumeGooglePreRegistrationCode", token);
        assertEquals("0", new JSONObject(spreads("ConsumeGooglePreRegistrationCode")).getString("success"));
        entry.Brasaria_Channel_Spreads("QueryInventoryPurchase");
        assertTrue(!spreads("QueryInventoryPurchase").contains(token));
    }

    @Test
    public void theAppReviewOpensTheStorePage() {
        // showAppReview starts an activity whose data is the store's market details URI for the
        // app's package.
        Brasaria_Entry.getInstance(activity).Brasaria_Channel_Spreads("showAppReview");
        idle();
        assertEquals("market://details?id=com.brasaria.kof.jp", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
