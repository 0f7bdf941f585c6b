/*
 * Base class for the app tests under Robolectric. Each test gets a freshly started SDK server and
 * records where the engine record file ended, then drives the activity, SDK calls and dialogs.
 * Results are read back from two places: callback lines appended to the record file, and log
 * messages captured by ShadowLog. Waiting is done by polling with the main looper idled on each
 * turn, and initAgreed and loginNewAccount chain the usual setup steps.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sdk.plugins.SDK;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import brasaria.stub.SdkServer;

/** Starts the SDK server stand-in and the game's activity, and reads what the engine received. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The path comes from the ENGINE_RECORD environment variable, or else engine.txt in the
     * working directory.
     */
    static final File RECORD = new File(System.getenv().getOrDefault("ENGINE_RECORD", "engine.txt"));
    protected SdkServer server;
    protected AppActivity activity;
    private long recordStart;

    @Before
    public void startServer() throws Exception {
        server = SdkServer.start();
        // Only lines appended after this offset belong to the current test; a missing file has
        // length 0, so reading starts at its beginning.
        recordStart = RECORD.length();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected AppActivity launch(Intent intent) {
        activity = Robolectric.buildActivity(AppActivity.class, intent).setup().get();
        return activity;
    }

    protected AppActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN));
    }

    /** The engine's record lines ("callback <code> <data>", "setFBUrl 0 <key> <value>") since the test began. */
    protected List<String> engine() {
        List<String> lines = new ArrayList<>();
        try (RandomAccessFile f = new RandomAccessFile(RECORD, "r")) {
            f.seek(recordStart);
            // Reads every byte from the test's start offset to the file's current end.
            byte[] b = new byte[(int) (f.length() - recordStart)];
            f.readFully(b);
            // Blank lines are dropped and the rest are trimmed, so a trailing "\r" on "callback 2
            // {...}" is removed.
            for (String line : new String(b, "UTF-8").split("\n")) {
                if (!line.isEmpty()) {
                    lines.add(line.trim());
                }
            }
        } catch (Exception e) {
            // A missing or unreadable record yields an empty list instead of an error.
            return lines;
        }
        return lines;
    }

    protected List<Integer> codes() {
        List<Integer> codes = new ArrayList<>();
        for (String line : engine()) {
            if (line.startsWith("callback ")) {
                // The second space-separated token is the code: "callback 14" gives 14.
                codes.add(Integer.parseInt(line.split(" ")[1]));
            }
        }
        return codes;
    }

    /** The data of the last callback with code. */
    protected String data(int code) {
        String data = null;
        for (String line : engine()) {
            // The limit of 3 keeps data that contains spaces in one piece; a bare "callback 2"
            // gives "".
            String[] parts = line.split(" ", 3);
            if (parts[0].equals("callback") && parts[1].equals(String.valueOf(code))) {
                data = parts.length > 2 ? parts[2] : "";
            }
        }
        return data;
    }

    /** The last argument the game's spreads callback got for id. */
    protected static String spreads(String id) {
        String arg = null;
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogs()) {
            // The prefix must match the logged message exactly, spaces and arrows included.
            String prefix = "Brasaria_Spreads------>>>>>>   id: " + id + " arg: ";
            if (item.msg.startsWith(prefix)) {
                arg = item.msg.substring(prefix.length());
            }
        }
        return arg;
    }

    protected static void idle() {
        // Runs the tasks queued on the main looper now, so work posted there from other threads
        // takes effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(BooleanSupplier condition) {
        // Polls for up to 10 s in 20 ms steps and idles the main looper before each check; fail
        // throws, which ends the loop.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected void waitForCode(int code) {
        waitFor(() -> codes().contains(code));
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static <T extends Dialog> T waitForDialog(Class<T> type) {
        // Requires both the type and the showing state, so a dismissed dialog of that type does
        // not end the wait.
        waitFor(() -> type.isInstance(dialog()) && dialog().isShowing());
        return type.cast(dialog());
    }

    protected int id(String name) {
        // Looks up a resource id by name at run time; an unknown name gives 0.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    protected String string(String name) {
        return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
    }

    protected void click(Dialog dialog, String idName) {
        dialog.findViewById(id(idName)).performClick();
        // Idles after the click so that handlers posting to the main looper have run.
        idle();
    }

    protected static WebView webView(View view) {
        // Searches depth-first and returns the first WebView in the view tree, or null.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Launches the game, inits the SDK and agrees to the privacy notice: code 0. */
    protected void initAgreed() {
        launch();
        SDK.getInstance().init("");
        click(waitForDialog(brasaria.android.account.prompt.Brasaria_Prompt_Open.class), "brasaria_protocol_show_agree_button");
        waitForCode(0);
    }

    /** After initAgreed: a new account that enters the game without an email: code 2. */
    protected void loginNewAccount() {
        SDK.getInstance().login("");
        Dialog loginUi = waitForDialog(brasaria.android.channels.Jpourpalm_ui.Brasaria_JPAccount_LoginUi.class);
        // The next click targets the newest dialog after this one, which must hold the confirm
        // button.
        click(loginUi, "our_account_jp_dialog_button");
        click(dialog(), "our_account_jp_dialog_confirm_button");
        waitForCode(2);
    }
}
