/*
 * Tests account deletion and restore against the test server. Every test starts logged in with one
 * new account, then checks the callback codes, the server's deleted flag and the dialog shown on
 * the next login.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.sdk.plugins.SDK;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import brasaria.android.DeleteAccount.Brasaria_BasePlay_DestoryReminder;
import brasaria.stub.SdkServer;

public class DeleteAccountTest extends AppTestBase {
    private SdkServer.Account account;

    @Before
    public void login() {
        initAgreed();
        loginNewAccount();
        // Taken as the first account the server holds after the login.
        account = server.accounts.values().iterator().next();
    }

    private Dialog deleteThenLogin() {
        SDK.getInstance().deleteAccount("");
        waitForCode(14);
        // By the time code 14 arrives, the server must already have flagged the account.
        assertTrue(account.deleted);
        SDK.getInstance().login("");
        return waitForDialog(Brasaria_BasePlay_DestoryReminder.class);
    }

    @Test
    public void restoringTheAccountLogsItIn() throws Exception {
        click(deleteThenLogin(), "brasaria_destory_restore_button");
        // Two code-2 callbacks: the first comes from loginNewAccount and the second from the
        // restore.
        waitFor(() -> codes().stream().filter(c -> c == 2).count() == 2);
        assertFalse(account.deleted);
        assertEquals(account.id, new JSONObject(data(2)).getString("openid"));
    }

    @Test
    public void aRestoreTheServerDidNotMakeFailsTheLogin() {
        // A login with the remark set to "recover", with no restore made on the server, must fail
        // with code 3 and show that toast.
        brasaria.android.pay.Brasaria_Statics.Brasaria_Login_remark = "recover";
        SDK.getInstance().login("");
        waitForCode(3);
        assertEquals(string("brasaria_jp_ucenter_1211"), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void givingUpReportsInitFail() {
        click(deleteThenLogin(), "brasaria_destory_giveup_button");
        // The exact sequence is init, login, delete, and then 1 after giving up.
        assertEquals(List.of(0, 2, 14, 1), codes());
        assertTrue(account.deleted);
    }

    @Test
    public void deletingWithoutALoginOrARefusingServerFails() {
        // Emptying the server-side token gets the delete refused; after logout there is no login,
        // so a second delete also gives 15.
        account.token = "";
        SDK.getInstance().deleteAccount("");
        waitForCode(15);
        SDK.getInstance().logout("");
        SDK.getInstance().deleteAccount("");
        waitFor(() -> codes().stream().filter(c -> c == 15).count() == 2);
        assertFalse(account.deleted);
    }
}
