/*
 * Exercises the account flows against the local SdkServer. These cover a new account's inheritance
 * code and password, email binding, login on a known device, server failure, maintenance tips,
 * logout and switching through the web page, and the user centre and service pages. Every test
 * starts from an agreed init through the @Before method. Results come back as codes() and
 * data(code), and account() gives the account the server created.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Process;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.sdk.plugins.SDK;

import java.net.URLDecoder;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import brasaria.android.account.prompt.Brasaria_Prompt_Webview;
import brasaria.android.channels.Jpourpalm_ui.Brasaria_JPAccount_LoginUi;
import brasaria.android.channels.Jpourpalm_ui.Brasaria_JPAccount_Prompt_UserEmal;
import brasaria.android.channels.Jpourpalm_ui.Brasaria_JPAccount_TipDialog;
import brasaria.android.channels.Jpourpalm_ui.Brasaria_JpAccount_Webview;
import brasaria.stub.SdkServer;

public class LoginTest extends AppTestBase {
    @Before
    public void init() {
        initAgreed();
    }

    private SdkServer.Account account() {
        // Returns the first value of server.accounts, which is the only account when the login
        // created it.
        return server.accounts.values().iterator().next();
    }

    private String text(Dialog dialog, String idName) {
        return ((TextView) dialog.findViewById(id(idName))).getText().toString();
    }

    private Dialog newAccountUi() {
        // On a fresh device, login makes the server create an account, and the login dialog shows
        // its code and password.
        SDK.getInstance().login("");
        return waitForDialog(Brasaria_JPAccount_LoginUi.class);
    }

    @Test
    public void aNewAccountShowsItsCodeAndPasswordAndEntersWithoutEmail() throws Exception {
        Dialog loginUi = newAccountUi();
        assertEquals(account().userName, text(loginUi, "our_account_jp_input_inheritance_code"));
        assertEquals(account().password, text(loginUi, "our_account_jp_input_inheritance_pwd"));
        // With the email field empty, the first press asks for confirmation in a tip dialog;
        // cancelling keeps the login dialog open.
        click(loginUi, "our_account_jp_dialog_button");
        Dialog tip = waitForDialog(Brasaria_JPAccount_TipDialog.class);
        click(tip, "our_account_jp_dialog_cancel_button");
        assertTrue(loginUi.isShowing());
        click(loginUi, "our_account_jp_dialog_button");
        click(waitForDialog(Brasaria_JPAccount_TipDialog.class), "our_account_jp_dialog_confirm_button");
        // Confirming the tip completes the login, and code 2 carries a JSON body with openid and
        // token.
        waitForCode(2);
        JSONObject login = new JSONObject(data(2));
        assertEquals(account().id, login.getString("openid"));
        assertEquals(account().token, login.getString("token"));
        assertFalse(loginUi.isShowing());
        // The account_register log reaches the server asynchronously, so the test waits for it.
        waitFor(() -> server.logs.stream().anyMatch(l -> l.toString().contains("account_register")));
    }

    @Test
    public void bindingAnEmailSendsTheMailThenEnters() {
        Dialog loginUi = newAccountUi();
        ((EditText) loginUi.findViewById(id("our_account_jp_input_binding_email"))).setText("no-at-sign");
        // An address without '@' is rejected on the device with a toast, and the login dialog
        // stays open.
        click(loginUi, "our_account_jp_dialog_button");
        assertEquals(string("brasaria_binging_email_error"), ShadowToast.getTextOfLatestToast());
        assertTrue(loginUi.isShowing());
        ((EditText) loginUi.findViewById(id("our_account_jp_input_binding_email"))).setText("fighter@example.jp");
        click(loginUi, "our_account_jp_dialog_button");
        // A valid address first opens a dialog that repeats it. Confirming makes the server record
        // one mail as the address, a space and the user name.
        Dialog mail = waitForDialog(Brasaria_JPAccount_Prompt_UserEmal.class);
        assertEquals("fighter@example.jp", text(mail, "our_account_jp_dialog_tips_email"));
        click(mail, "our_account_jp_dialog_confirm_button");
        waitForCode(2);
        assertEquals(List.of("fighter@example.jp " + account().userName), server.mails);
    }

    @Test
    public void anEmailOfAnotherAccountIsRefused() {
        // Registers a second account that already owns the email, so binding that address must be
        // refused.
        server.accounts.put("1", new SdkServer.Account());
        server.accounts.get("1").userName = "OTHER";
        server.accounts.get("1").email = "taken@example.jp";
        SDK.getInstance().login("");
        Dialog loginUi = waitForDialog(Brasaria_JPAccount_LoginUi.class);
        ((EditText) loginUi.findViewById(id("our_account_jp_input_binding_email"))).setText("taken@example.jp");
        click(loginUi, "our_account_jp_dialog_button");
        // The refusal comes from the server's reply, so the test waits until the
        // brasaria_jp_ucenter_1003 toast appears.
        waitFor(() -> string("brasaria_jp_ucenter_1003").equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(loginUi.isShowing());
    }

    @Test
    public void aKnownDeviceLogsInAtOnce() {
        loginNewAccount();
        SDK.getInstance().login("");
        // After one login the device is known, so a second login gives a second code 2 without any
        // visible login dialog.
        waitFor(() -> codes().stream().filter(c -> c == 2).count() == 2);
        assertFalse(dialog() instanceof Brasaria_JPAccount_LoginUi && dialog().isShowing());
    }

    @Test
    public void theServerDownFailsTheLogin() {
        server.stop();
        SDK.getInstance().login("");
        // With the server stopped, login reports code 3 and the brasaria_http_error_nodata toast.
        waitForCode(3);
        assertEquals(string("brasaria_http_error_nodata"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void maintenanceShowsTheTipWhoseConfirmEndsTheGame() {
        // The server's maintenance text is shown in the tip dialog. Confirming it finishes the
        // activity and kills the process.
        server.maintenance = "メンテナンス中です";
        SDK.getInstance().login("");
        Dialog tip = waitForDialog(Brasaria_JPAccount_TipDialog.class);
        assertEquals("メンテナンス中です", text(tip, "our_account_jp_dialog_tip_msg"));
        click(tip, "our_account_jp_dialog_confirm_button");
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void theHeartbeatOfALoggedInUserMeetsTheMaintenanceTip() {
        loginNewAccount();
        server.maintenance = "メンテナンス中です";
        // Advancing the main looper 61 seconds runs the delayed heartbeat, whose server reply now
        // carries the maintenance text.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        Dialog tip = waitForDialog(Brasaria_JPAccount_TipDialog.class);
        assertEquals("メンテナンス中です", text(tip, "our_account_jp_dialog_tip_msg"));
    }

    @Test
    public void logoutAndSwitchUserThroughTheSwitchPage() throws Exception {
        loginNewAccount();
        SDK.getInstance().logout("");
        // Logout reports code 5.
        waitForCode(5);
        SDK.getInstance().switchUser("");
        idle();
        Dialog page = waitForDialog(Brasaria_JpAccount_Webview.class);
        WebView web = webView(page.getWindow().getDecorView());
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url.endsWith("/sdk/changeUser.do"));
        // The switch page hands credentials to the SDK as Base64 JSON after
        // "#event_switchUser_jp=" in a finished URL. A wrong password brings the
        // brasaria_jp_ucenter_1102 toast.
        String wrong = Base64.encodeToString(("{\"userName\":\"" + account().userName + "\",\"password\":\"bad\"}").getBytes(), Base64.NO_WRAP);
        shadowOf(web).getWebViewClient().onPageFinished(web, url + "#event_switchUser_jp=" + wrong);
        waitFor(() -> string("brasaria_jp_ucenter_1102").equals(ShadowToast.getTextOfLatestToast()));
        String right = Base64.encodeToString(("{\"userName\":\"" + account().userName + "\",\"password\":\"" + account().password + "\"}").getBytes(), Base64.NO_WRAP);
        shadowOf(web).getWebViewClient().onPageFinished(web, url + "#event_switchUser_jp=" + right);
        // The correct password logs in again with a second code 2 that carries the same token, and
        // it closes the page. The Base64 payload must never appear in the log.
        waitFor(() -> codes().stream().filter(c -> c == 2).count() == 2);
        assertEquals(account().token, new JSONObject(data(2)).getString("token"));
        assertFalse(page.isShowing());
        assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(right)));
    }

    @Test
    public void closingTheSwitchPageFailsTheLogin() {
        SDK.getInstance().switchUser("");
        idle();
        Dialog page = waitForDialog(Brasaria_JpAccount_Webview.class);
        WebView web = webView(page.getWindow().getDecorView());
        // An "event=close" parameter closes the page. The expected codes show switchUser reporting
        // 5 before the page opens, and the close adding 3.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl() + "?event=close");
        assertEquals(List.of(0, 5, 3), codes());
    }

    @Test
    public void userCenterOpensWithTheTokenAndCopiesToTheClipboard() throws Exception {
        loginNewAccount();
        SDK.getInstance().openUserCenter("");
        idle();
        Dialog page = waitForDialog(Brasaria_JpAccount_Webview.class);
        WebView web = webView(page.getWindow().getDecorView());
        String url = shadowOf(web).getLastLoadedUrl();
        // Skips the 8 characters of "jsonStr=" and URL-decodes the rest to get the JSON sent to
        // the user centre, with tokenId and userName.
        JSONObject json = new JSONObject(URLDecoder.decode(url.substring(url.indexOf("jsonStr=") + 8), "UTF-8"));
        assertTrue(url.contains("/sdk/index.do?jsonStr="));
        assertEquals(account().token, json.getString("tokenId"));
        assertEquals(account().userName, json.getString("userName"));
        // An "#event_clipboard_copy=" fragment puts its value on the clipboard and shows the copy
        // toast.
        shadowOf(web).getWebViewClient().onPageFinished(web, url + "#event_clipboard_copy=" + account().userName);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(account().userName, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(string("brasaria_jp_clipboard_copy"), ShadowToast.getTextOfLatestToast());
        String bridge = "{\"handler\":\"invokeSdkEncryptData\",\"data\":\"x\",\"callbackId\":\"%s\"}";
        // The first bridge call is answered with callbackId 1. After a foreign page starts, call 2
        // gets no answer, so the last URL still holds 1.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "opbridge://sdk1/#" + Base64.encodeToString(String.format(bridge, "1").getBytes(), Base64.NO_WRAP));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"callbackId\":\"1\""));
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://elsewhere.example/page", null);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "opbridge://sdk1/#" + Base64.encodeToString(String.format(bridge, "2").getBytes(), Base64.NO_WRAP));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"callbackId\":\"1\""));
        // A finished URL on the local sdk path with "event=close" closes the user centre page.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1/sdk/index.do?event=close");
        assertFalse(page.isShowing());
    }

    @Test
    public void userCenterWithoutAUserShowsAToast() {
        loginNewAccount();
        SDK.getInstance().logout("");
        // With no user after logout, the user centre opens no page and shows the
        // brasaria_jp_tip_useriderror toast instead.
        SDK.getInstance().openUserCenter("");
        idle();
        assertEquals(string("brasaria_jp_tip_useriderror"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theServicePageOpensForTheUser() {
        loginNewAccount();
        SDK.getInstance().enterServiceQuestion("");
        idle();
        Dialog page = waitForDialog(Brasaria_Prompt_Webview.class);
        String url = shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl();
        // The service page URL carries a jsonStr parameter that includes the logged-in account's
        // id.
        assertTrue(url.contains("/service.do?jsonStr=") && url.contains(account().id));
    }
}
