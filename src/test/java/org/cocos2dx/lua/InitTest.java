/*
 * Drives the SDK init flow and its privacy notice. Agreeing stores a prompt flag and notice
 * version in the default shared preferences, after which the channels start. Refusing and
 * confirming fails the init. A newer protocol version from the server shows the notice again. The
 * tests share the activity, server and helpers of AppTestBase; pref and actLogs read the
 * preference store and the server's recorded logs.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.sdk.plugins.SDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import brasaria.android.account.prompt.Brasaria_Prompt_Confirm;
import brasaria.android.account.prompt.Brasaria_Prompt_Open;
import brasaria.android.account.prompt.Brasaria_Prompt_Webview;

public class InitTest extends AppTestBase {
    /**
     * Returns null for a key that was never written, so an assertion on an unset key compares
     * against null.
     */
    private String pref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(activity).getString(key, null);
    }

    private List<String> actLogs() {
        List<String> keys = new ArrayList<>();
        // Loops over a copy of server.logs, so entries the server records meanwhile cannot disturb
        // the iteration.
        for (JSONObject log : new ArrayList<>(server.logs)) {
            // Keeps only entries whose logId is "118" and collects the eventKey inside their
            // logValue object, giving the event names in arrival order.
            if ("118".equals(log.optString("logId"))) {
                keys.add(log.optJSONObject("logValue").optString("eventKey"));
            }
        }
        return keys;
    }

    @Test
    public void firstInitAgreesToTheNoticeThenInitsTheChannels() {
        initAgreed();
        assertEquals("1", pref("Our_Overseas_PromptFlag"));
        assertEquals("1.0", pref("Our_Overseas_PromptUpdateVer"));
        // The event logs reach the server asynchronously, so the test waits for agree_click; by
        // then policy_show is expected to be there too.
        waitFor(() -> actLogs().contains("agree_click"));
        assertTrue(actLogs().contains("policy_show"));
        // This log line is the evidence that a channel received the init after the agreement.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("id: appsFlyerUID arg: ")));
        assertEquals("10237", SDK.getInstance().getChannelId(""));
    }

    @Test
    public void aSecondInitShowsNoNoticeAndANewVersionShowsItAgain() {
        initAgreed();
        Dialog notice = dialog();
        SDK.getInstance().init("");
        // The same notice version needs no new agreement: a second result code arrives and
        // dialog() still returns the first notice.
        waitFor(() -> codes().size() == 2);
        assertEquals(notice, dialog());
        // Raising the server's version above the stored "1.0" makes the notice appear again;
        // agreeing stores the new version, and all three inits report 0.
        server.protocolVer = "2.0";
        SDK.getInstance().init("");
        click(waitForDialog(Brasaria_Prompt_Open.class), "brasaria_protocol_show_agree_button");
        waitFor(() -> codes().size() == 3);
        assertEquals("2.0", pref("Our_Overseas_PromptUpdateVer"));
        assertEquals(List.of(0, 0, 0), codes());
    }

    @Test
    public void refusingAndConfirmingFailsTheInit() {
        launch();
        SDK.getInstance().init("");
        Dialog notice = waitForDialog(Brasaria_Prompt_Open.class);
        click(notice, "brasaria_protocol_show_refuse_button");
        // The back button of the confirm dialog only closes the confirmation, leaving the notice
        // on screen for another choice.
        click(waitForDialog(Brasaria_Prompt_Confirm.class), "brasaria_protocol_confirm_back_button");
        assertTrue(notice.isShowing());
        click(notice, "brasaria_protocol_show_refuse_button");
        // Confirming the refusal ends the init with code 1 and dismisses the notice. The flag read
        // below defaults to "0", so both an unset flag and a stored "0" pass.
        click(waitForDialog(Brasaria_Prompt_Confirm.class), "brasaria_protocol_confirm_refuse_button");
        assertEquals(List.of(1), codes());
        assertFalse(notice.isShowing());
        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(activity).getString("Our_Overseas_PromptFlag", "0"));
    }

    @Test
    public void theServersSwitchHidesTheRefuseButton() {
        // When the server sends denyButton "0", the notice lays out its refuse button as GONE.
        server.denyButton = "0";
        launch();
        SDK.getInstance().init("");
        Dialog notice = waitForDialog(Brasaria_Prompt_Open.class);
        assertEquals(View.GONE, notice.findViewById(id("brasaria_protocol_show_refuse_button")).getVisibility());
    }

    @Test
    public void theServerDownFailsTheInit() {
        // With the server stopped before launch, the init cannot fetch its settings and reports
        // code 1.
        server.stop();
        launch();
        SDK.getInstance().init("");
        waitForCode(1);
    }

    @Test
    public void thePrivacyLinkOpensThePolicyPageWhoseBridgeEncrypts() throws Exception {
        launch();
        SDK.getInstance().init("");
        Dialog notice = waitForDialog(Brasaria_Prompt_Open.class);
        TextView text = notice.findViewById(id("brasaria_protocol_show_dialog_privacy_view"));
        android.text.Spanned spanned = (android.text.Spanned) text.getText();
        // Fires the first clickable span of the privacy text, then idles so the posted work opens
        // the web dialog.
        spanned.getSpans(0, spanned.length(), android.text.style.ClickableSpan.class)[0].onClick(text);
        idle();
        Brasaria_Prompt_Webview page = waitForDialog(Brasaria_Prompt_Webview.class);
        android.webkit.WebView web = webView(page.getWindow().getDecorView());
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/privacy.html"));
        waitFor(() -> actLogs().contains("privacpolicy_click"));
        String encrypt = "{\"handler\":\"invokeSdkEncryptData\",\"data\":\"secret\",\"callbackId\":\"7\"}";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "opbridge://sdk1/#" + Base64.encodeToString(encrypt.getBytes(), Base64.NO_WRAP));
        String answer = shadowOf(web).getLastLoadedUrl();
        assertTrue(answer.startsWith("javascript:window.WebViewJavascriptBridgeSimple.responseCallback({"));
        // Cuts from the first '(' to just before the final ')' to get the JSON argument, whose
        // data field holds the cipher text.
        String cipher = new JSONObject(answer.substring(answer.indexOf('(') + 1, answer.length() - 1)).getString("data");
        // Feeding the cipher back through the decode handler must give back the original "secret",
        // proving the round trip.
        String decode = "{\"handler\":\"invokeSdkDecodeData\",\"data\":\"" + cipher + "\",\"callbackId\":\"8\"}";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "opbridge://sdk1/#" + Base64.encodeToString(decode.getBytes(), Base64.NO_WRAP));
        answer = shadowOf(web).getLastLoadedUrl();
        assertEquals("secret", new JSONObject(answer.substring(answer.indexOf('(') + 1, answer.length() - 1)).getString("data"));
        // Once a foreign page starts loading, bridge calls get no answer, so the last loaded URL
        // is still the previous reply.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://elsewhere.example/page", null);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "opbridge://sdk1/#" + Base64.encodeToString(encrypt.getBytes(), Base64.NO_WRAP));
        assertEquals(answer, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void lifecycleCallsReachTheChannels() {
        initAgreed();
        // Clears the log first so that only lines written by these pause and stop calls are
        // matched.
        ShadowLog.clear();
        activity.onPause();
        activity.onStop();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("Brasaria_appsflyer onPause")));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("Brasaria_appsflyer onStop")));
    }
}
