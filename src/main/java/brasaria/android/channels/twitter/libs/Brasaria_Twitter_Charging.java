/*
 * Shares text, an image or both to Twitter by opening the Twitter SDK tweet composer from the
 * activity held in Brasaria_Entry_Model. Init must run first: it stores the listener and
 * initializes the SDK with the consumer key and secret read from the application's manifest
 * meta-data. GoSnsShare and Channel_Spreads turn a share request into one of three share types and
 * hand it to share_twitter. share_twitter shows a loading dialog and starts the composer for a
 * result. onActivityResultBrasariaPay then closes the dialog and reports the stored ShareType to
 * the listener.
 */
package brasaria.android.channels.twitter.libs;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Twitter_Charging {
    /**
     * Share type codes: "1" is text only, "2" is an image only and "3" is text plus image.
     */
    public final static String Share_type_msg = "1";
    public final static String Share_type_image = "2";
    public final static String Share_type_msgimage = "3";
    public static final int TWEET_COMPOSER_REQUEST_CODE = 1010150;
    private static final String Log_Tag = "TWwitter_Share >>";
    private static final String Meta_Consumer_Key = "consumer_key";
    private static final String Meta_Consumer_Secret = "consumer_secret";
    /**
     * Static so the result callback can report the type of the latest share; share_twitter sets
     * it.
     */
    public static String ShareType;
    /**
     * Static listener replaced by each Init call; onActivityResultBrasariaPay calls it.
     */
    public static Brasaria_TwitterShareListener mTwitterShareListener;
    private String consumer_key;
    private String consumer_secret;
    private String ShareMsg;
    private String ShareImagefile;

    public void Init(Brasaria_TwitterShareListener listener) {
        mTwitterShareListener = listener;
        ApplicationInfo Info = null;
        try {
            Info = Brasaria_Entry_Model.mActivity.getPackageManager()
                    .getApplicationInfo(
                            Brasaria_Entry_Model.mActivity.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Values come from meta-data entries named consumer_key and consumer_secret under the
        // application element.
        consumer_key = Info.metaData.getString(Meta_Consumer_Key);
        consumer_secret = Info.metaData.getString(Meta_Consumer_Secret);
        TwitterConfig config = new TwitterConfig.Builder(
                Brasaria_Entry_Model.mActivity)
                .twitterAuthConfig(
                        new TwitterAuthConfig(consumer_key, consumer_secret))
                .build();
        Twitter.initialize(config);

    }

    private void share_twitter(String shareType, String sharemsg,
                               String ImageFile) {
        Logs.i("info", Log_Tag + " twitter start  ");
        // Kept in fields so onActivityResultBrasariaPay can report the type after the composer
        // returns.
        ShareType = shareType;
        ShareMsg = sharemsg;
        ShareImagefile = ImageFile;
        // Only onActivityResultBrasariaPay dismisses this dialog.
        Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
                Brasaria_Entry_Model.mActivity.getString(Brasaria_GetResId
                        .GetId(Brasaria_Entry_Model.mActivity,
                                "brasaria_jp_tip_loading", "string")), false);

        // isTwitterLoggedInAlready returns true, so the composer branch below is the one that
        // runs.
        if (!isTwitterLoggedInAlready()) {
            Logs.i("info", Log_Tag + " twitter loginToTwitter ");
            loginToTwitter();

        } else {

            Logs.i("info", Log_Tag + " twitter ShareType = " + ShareType + " ShareMsg = " + ShareMsg + ",ShareImagefile = " + ShareImagefile);
            TweetComposer.Builder builder = new TweetComposer.Builder(Brasaria_Entry_Model.mActivity);
            // Types "2" and "3" attach an image; type "1" sends text alone.
            if (ShareType.equals(Share_type_image) || ShareType.equals(Share_type_msgimage)) {
                File myImageFile = new File(ShareImagefile);
                // The authority is the package name plus ".fileprovider". It must match a declared
                // FileProvider, and that provider must expose the file's directory, or
                // getUriForFile throws IllegalArgumentException.
                Uri myImageUri =
                        FileProvider.getUriForFile(
                                Brasaria_Entry_Model.mActivity,
                                Brasaria_Entry_Model.mActivity.getPackageName() + ".fileprovider",
                                myImageFile);
                Logs.i("info", Log_Tag + " twitter myImageUri= " + myImageUri);
                builder.image(myImageUri);
            }
            // Set for every type; an image-only share from Channel_Spreads passes an empty string
            // here.
            builder.text(ShareMsg);

            Intent intent = builder.createIntent();
            // The result comes back through the activity with this request code and is expected to
            // reach onActivityResultBrasariaPay.
            Brasaria_Entry_Model.mActivity.startActivityForResult(intent, TWEET_COMPOSER_REQUEST_CODE);
        }
        Logs.i("info", Log_Tag + " twitter end  ");
    }

    private void loginToTwitter() {
    }


    // Login is not handled here; the composer is always opened directly.
    private boolean isTwitterLoggedInAlready() {
        return true;
    }

    public interface Brasaria_TwitterShareListener {
        void Brasaria_Success(String shareType);

        void Brasaria_Fail(String msg);
    }

    /**
     * 渠道特殊玩法映射数据
     *
     * @param data is string array
     *             {"share",ShareMsg,ImageFile}
     *             or
     *             {"PhotoShare",ImageFile}
     */
    public String Channel_Spreads(String... data) {
        // Logs every argument before dispatching.
        for (String s : data) {
            Logs.i("info", Log_Tag + " Channel_Spreads DATA = " + s);
        }
        // The first element picks the mode. ("share", "hi", "/p.png") gives type "3". ("share",
        // "hi") or a null or empty third element gives type "1" with an empty image path.
        // ("PhotoShare", "/p.png") gives type "2" with an empty message. Any other first value
        // does nothing, and the method returns null in every case.
        if (data[0].equals("share")) {
            if (data.length >= 3 && data[2] != null && !data[2].equals("")) {
                share_twitter(Share_type_msgimage, data[1], data[2]);
            } else {
                share_twitter(Share_type_msg, data[1], "");
            }
        } else if (data[0].equals("PhotoShare")) {
            share_twitter(Share_type_image, "", data[1]);
        }
        return null;
    }


    /**
     * 主要用于分享
     *
     * @param thirdType       分享类型
     * @param shareTitle      分享文字标题
     * @param shareContent    分享文字内容
     * @param shareLocalImgPath     分享的图片
     * @param shareNetUrl    分享的url
     */
    public void GoSnsShare(int thirdType, String shareTitle,
                           String shareContent, String shareLocalImgPath, String shareNetUrl) {
        // Only thirdType 0 is handled; any other value does nothing.
        if (thirdType == 0) {// 0 twitter
            // Without a URL, only the image is shared, or the text when there is no image either;
            // shareTitle and the URL itself are never passed on.
            if (Brasaria_Statics.IsNull(shareNetUrl) && !Brasaria_Statics.IsNull(shareLocalImgPath)) {
                // Example: a null shareNetUrl with an image path "/p.png" leads to ("PhotoShare",
                // "/p.png"), an image-only share.
                Channel_Spreads("PhotoShare", shareLocalImgPath);
            } else {
                Channel_Spreads("share", shareContent, shareLocalImgPath);
            }
        }
    }

    public void onActivityResultBrasariaPay(int requestCode, int resultCode,
                                           Intent data) {

        Logs.i("info", " requestCode11 = " + requestCode
                + " resultCode =  " + resultCode + " data = " + data);

        Logs.i("info", " requestCode22 = " + requestCode
                + " resultCode =  " + resultCode + " data = " + data);

        // Closes the dialog opened in share_twitter before notifying the listener.
        Brasaria_Loading.stop_Loading();
        // Reports success with the ShareType stored by the latest share_twitter call.
        mTwitterShareListener.Brasaria_Success(ShareType);
    }

}
