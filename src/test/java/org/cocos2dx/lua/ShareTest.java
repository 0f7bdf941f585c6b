/*
 * Covers the share paths. shareType 1 starts an ACTION_SEND for result, with a file URI when a
 * picture is given. shareType 2 starts Brasaria_FB_ShareActivity, which opens a photo dialog for
 * result and reports 12 or 13. The channel's GoSnsShare is driven directly as well. Setup writes a
 * small picture into the files dir and clears the FileProvider path cache.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.sdk.plugins.SDK;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import brasaria.android.channels.FB.Brasaria_FB_ShareActivity;
import brasaria.android.channels.Jpourpalm.Brasaria_Jpourpalm_Charging;

public class ShareTest extends AppTestBase {
    private String picture;

    @Before
    public void init() throws Exception {
        initAgreed();
        // The bytes only need to exist as a file; the share code reads the path, not an image.
        File file = new File(activity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        picture = file.getAbsolutePath();
        // FileProvider keeps the roots of the first test's files dir; each test has its own.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    private ShadowActivity.IntentForResult tweet() {
        // Idles so the posted share starts, takes that start from the for-result list and drains
        // it from the plain started list too. A later getNextStartedActivity then sees only new
        // starts.
        idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        assertEquals(1010150, started.requestCode);
        assertEquals(Intent.ACTION_SEND, started.intent.getAction());
        return started;
    }

    @Test
    public void twitterTextReportsThroughTheActivityResult() {
        SDK.getInstance().share("{\"shareType\":1,\"description\":\"Join me! \",\"link\":\"https://game.example.jp\"}");
        ShadowActivity.IntentForResult started = tweet();
        // Description and link are joined directly, so the description's trailing space separates
        // them.
        assertEquals("Join me! https://game.example.jp", started.intent.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(started.intent.getParcelableExtra(Intent.EXTRA_STREAM));
        // An OK result goes through the activity's result handling and logs "id: share arg: 2".
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("id: share arg: 2")));
        // shareType 3 starts no activity.
        SDK.getInstance().share("{\"shareType\":3,\"inviteMsg\":\"msg\",\"inviteCode\":\"A1B2\"}");
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void twitterTextAndImageSharesTheFileThroughTheProvider() {
        SDK.getInstance().share("{\"shareType\":1,\"description\":\"KO!\",\"picture\":\"" + picture + "\"}");
        Uri image = tweet().intent.getParcelableExtra(Intent.EXTRA_STREAM);
        // FileProvider maps the files dir to the "files" root under the app's fileprovider
        // authority.
        assertEquals("content://com.brasaria.kof.jp.fileprovider/files/shot.png", image.toString());
    }

    private Activity facebookShare(int resultCode, Intent answer) {
        SDK.getInstance().share("{\"shareType\":2,\"picture\":\"" + picture + "\"}");
        idle();
        Intent start = shadowOf(activity).getNextStartedActivity();
        // Drains the same start from the for-result list, keeping the two lists in step.
        shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Brasaria_FB_ShareActivity.class.getName(), start.getComponent().getClassName());
        Activity share = Robolectric.buildActivity(Brasaria_FB_ShareActivity.class, start).setup().get();
        ShadowActivity.IntentForResult[] dialog = new ShadowActivity.IntentForResult[1];
        // A one-element array lets the lambda store the dialog start. The wait is needed because
        // the share activity opens the dialog asynchronously, asking for one photo.
        waitFor(() -> (dialog[0] = shadowOf(share).getNextStartedActivityForResult()) != null);
        assertEquals(1, dialog[0].intent.getIntExtra("photos", 0));
        shadowOf(share).receiveResult(dialog[0].intent, resultCode, answer);
        assertTrue(share.isFinishing());
        return share;
    }

    @Test
    public void facebookPhotoShareSucceeds() {
        facebookShare(Activity.RESULT_OK, new Intent());
        // Codes: 0 for init, 12 for success; a cancel or an "error" extra in the answer gives 13
        // instead.
        assertEquals(List.of(0, 12), codes());
    }

    @Test
    public void facebookCancelFails() {
        facebookShare(Activity.RESULT_CANCELED, null);
        assertEquals(List.of(0, 13), codes());
    }

    @Test
    public void facebookErrorFails() {
        facebookShare(Activity.RESULT_OK, new Intent().putExtra("error", "network"));
        assertEquals(List.of(0, 13), codes());
    }

    @Test
    public void aShareKindWithoutAnUnderscoreIsTakenWhole() {
        // The share extra is a String[] of kind and picture path; the kind "PhotoShare" has no
        // underscore and still opens the dialog.
        Intent start = new Intent(activity, Brasaria_FB_ShareActivity.class).putExtra("share", new String[]{"PhotoShare", picture});
        Activity share = Robolectric.buildActivity(Brasaria_FB_ShareActivity.class, start).setup().get();
        waitFor(() -> shadowOf(share).getNextStartedActivityForResult() != null);
    }

    @Test
    public void snsShareFourGoesToTwitterWithOrWithoutAUrl() {
        Brasaria_Jpourpalm_Charging channel = new Brasaria_Jpourpalm_Charging();
        channel.Init();
        // Kind 4 with a URL sends just the description as text. With no URL and a picture, the
        // text is empty and the stream holds the file. With neither, the text is the description.
        // Kind 1 starts nothing for result.
        channel.GoSnsShare(4, "title", "Fight!", picture, "https://game.example.jp");
        ShadowActivity.IntentForResult withUrl = tweet();
        assertEquals("Fight!", withUrl.intent.getStringExtra(Intent.EXTRA_TEXT));
        channel.GoSnsShare(4, "title", "Fight!", picture, "");
        ShadowActivity.IntentForResult photoOnly = tweet();
        assertEquals("", photoOnly.intent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(photoOnly.intent.getParcelableExtra(Intent.EXTRA_STREAM) != null);
        channel.GoSnsShare(4, "title", "Fight!", "", "");
        assertEquals("Fight!", tweet().intent.getStringExtra(Intent.EXTRA_TEXT));
        channel.GoSnsShare(1, "title", "Fight!", picture, "");
        idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
