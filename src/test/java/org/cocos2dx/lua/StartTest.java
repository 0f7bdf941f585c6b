/*
 * Checks what launching AppActivity does. It covers the Wrapper's activity, the push registration
 * logs, an app link passed on to the engine and the storage permission path. Below API 30 that
 * path means an ask dialog, a grant that relaunches the game, and a denial dialog offering
 * settings or quit. SDK_INT is changed by reflection, and @After restores it because the static
 * field would otherwise leak into later tests.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import com.telnovo.kof.Wrapper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import brasaria.android.channels.Jpourpalm.Brasaria_Jpourpalm_Permission;

public class StartTest extends AppTestBase {
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    /**
     * Captured when the test instance is made, before any test changes SDK_INT.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void launchSetsTheWrapperAndPushRegistrationReachesTheReceiver() {
        launch();
        idle();
        assertEquals(activity, Wrapper.getInstance().getAppActivity());
        // Both lines are logged once the push registration result reaches the receiver.
        assertTrue(logged("注册成功1. token："));
        assertTrue(logged("register push sucess"));
    }

    @Test
    public void anAppLinkHandsHostAndPathToTheEngine() {
        Bundle appLink = new Bundle();
        appLink.putString("target_url", "https://game.example.jp/invite/abc?code=1#x");
        launch(new Intent(Intent.ACTION_VIEW).putExtra("al_applink_data", appLink));
        // Only host and path of the target_url reach the engine; the query and fragment are
        // dropped.
        assertTrue(engine().contains("setFBUrl 0 fb_url game.example.jp/invite/abc"));
    }

    @Test
    public void noAppLinkSendsNothingAndApi30AsksNoPermission() {
        launch();
        // At the default SDK level, a launch without an app link sends the engine nothing and
        // shows no permission dialog.
        assertTrue(engine().isEmpty());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aPermissionDeniedOnceIsAskedAgain() {
        launch();
        // A rationale flag of true marks the permission as denied before; checkPermission then
        // reports false and requests it again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        assertFalse(Brasaria_Jpourpalm_Permission.checkPermission(activity, STORAGE));
        assertEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    private AlertDialog askAndConfirm() {
        // With SDK_INT 29 the launch shows the ask dialog, and its positive button requests the
        // storage permission.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        launch();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(ask);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        return ask;
    }

    @Test
    public void belowApi30AGrantRelaunchesTheGame() {
        askAndConfirm();
        // A grant under request code 100 starts a new AppActivity and finishes the current one.
        activity.onRequestPermissionsResult(100, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void belowApi30ADenialOffersSettingsOrQuit() {
        AlertDialog ask = askAndConfirm();
        activity.onRequestPermissionsResult(100, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(denied != ask && denied.isShowing());
        // A denial shows a new dialog. Its negative button opens the app's details settings, and
        // after a second denial its positive button kills the process.
        denied.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.brasaria.kof.jp", settings.getDataString());
        activity.onRequestPermissionsResult(100, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
