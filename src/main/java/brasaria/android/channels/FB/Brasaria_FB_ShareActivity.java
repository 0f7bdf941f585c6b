/*
 * Runs a Facebook share from a string array passed in the "share" extra, then closes itself.
 * onCreate sets up the SDK, a ShareDialog and a CallbackManager, then hands the array to
 * ShareFaceBook. For a link, ShareFaceBook builds the content and shows it at once. For photos,
 * net_execute decodes image files on a worker thread and posts back through Brasaria_Handler
 * before the photo content is shown. Outcomes that reach shareCallback stop the loading view,
 * finish the activity and report to Brasaria_Statics.mSpreadsCallBack with "0" for success, "1"
 * for error or "2" for cancel.
 */
package brasaria.android.channels.FB;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.util.ArrayList;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Handler;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

public class Brasaria_FB_ShareActivity extends Activity{
    private static final String Logtag="FB_ShareActivity  ==>";
    private Brasaria_Handler    mBrasaria_Handler;
    /**
     * Raw share arguments from the intent. Element 0 selects the share kind and the rest depend on
     * it (see ShareFaceBook).
     */
    private String[] ShareData;
    private ShareDialog shareDialog;
    /**
     * Filled on net_execute's worker thread and read in the handler callback when
     * SharePhotoContent is built. It is emptied before each photo share, so photos from an earlier
     * share are not resent.
     */
    private ArrayList<SharePhoto> photos = new ArrayList<>();
    public CallbackManager callbackManager;
    /**
     * Both flags are set to true in onCreate and never changed in this class, so the photo path
     * always tries the dialog first.
     */
    private boolean canPresentShareDialog;
    private boolean canPresentShareDialogWithPhotos;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         // Without the "share" extra there is nothing to share, so the activity finishes at once.
         if(getIntent() != null && getIntent().hasExtra("share")){
            Logs.i("info",Logtag+"  isInitialized = "+FacebookSdk.isInitialized());
            // Initializes the SDK only if it is not already initialized, before the
            // CallbackManager and ShareDialog below are created.
            if(!FacebookSdk.isInitialized()){
                FacebookSdk.sdkInitialize(this);
            }
            // Created before net_execute starts, because the worker thread posts its completion
            // message to this handler.
            mBrasaria_Handler=new Brasaria_Handler();
            ShareData = getIntent().getStringArrayExtra("share");
            Logs.i("info",Logtag+"  ShareData = "+ShareData);
            callbackManager = CallbackManager.Factory.create();
            shareDialog = new ShareDialog(this);
            // This registration, together with onActivityResult forwarding to callbackManager, is
            // what lets dialog results reach shareCallback.
            shareDialog.registerCallback(callbackManager, shareCallback);
            canPresentShareDialog = true;
            canPresentShareDialogWithPhotos = true;
            ShareFaceBook(ShareData);
        }else{
            finish();
        }
    }

    /**
     * The part of data[0] after the first underscore picks the share kind, e.g.
     * "Facebook_PhotoShare" gives "PhotoShare". If that part is empty or there is no underscore,
     * the whole first element is used. For "share", data[3] holds the link URL. For "PhotoShare",
     * data[1] onward are image file paths.
     */
    private void ShareFaceBook(String... data) {
        Logs.i("info","facebook share data[0] ="+data[0]);
        String[] MethodParts = data[0].split("_");
        String MethodName = MethodParts.length > 1 ? MethodParts[1] : "";
        if(Brasaria_Statics.IsNull(MethodName)){
            MethodName = data[0];
        }
        Logs.i("info","facebook share MethodName ="+MethodName);
        if(MethodName.equals("PhotoShare")){
            // The loading view stays up until shareCallback stops it.
            Brasaria_Loading.show_Loading(this, Brasaria_GetResId.GetString(this, "brasaria_tip_loading"),false);
            for (int i = 1; i < photos.size(); i++) {
                photos.remove(i);
            }
            photos.clear();
            Logs.i("info","facebook share data="+data.toString());
            // Image decoding runs off this thread, and the dialog is shown later from the handler
            // callback.
            net_execute(data);
        }else if(MethodName.equals("share")){
            Brasaria_Loading.show_Loading(this, Brasaria_GetResId.GetString(this, "brasaria_tip_loading"),false);
            // The profile is read here so the Graph API fallback below can require a logged-in
            // user.
            Profile profile = Profile.getCurrentProfile();
            ShareLinkContent.Builder  mBuilder= new ShareLinkContent.Builder();
            // Precondition: data has at least four elements. For example, StartShareActivity(ctx,
            // "Facebook_share", a, b, url) makes data[3] the link.
            mBuilder.setContentUrl(Uri.parse(data[3]));
            if(data.length >= 5 && data[4] != null && !data[4].equals("")){
            }
                ShareLinkContent linkContent = mBuilder.build();
            // The native dialog is preferred. The Graph API is used only with a current profile
            // and publish_actions; if neither applies, the share fails.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                shareDialog.show(linkContent);
            } else if (profile != null && hasPublishPermission()) {
                ShareApi.share(linkContent, shareCallback);
            } else {
                shareCallback.onError(new FacebookException("No way to share"));
            }
        }
    }

    /**
     * Builds one SharePhoto per path in params[1] onward, skipping params[0], which is the kind
     * string. A missing or undecodable file gives a null bitmap from getDiskBitmap. After the
     * loop, it installs a callback on mBrasaria_Handler and sends a message, so the dialog or
     * ShareApi call runs through the handler rather than on the worker thread.
     */
    private void net_execute(final String... params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for(int i=1;i<params.length;i++){
                    String path = params[i];
                    Logs.i("info","facebook share path ="+path);
                    SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(getDiskBitmap(path)).build();
                    photos.add(sharePhoto);
                }
                if(mBrasaria_Handler != null){
                    Message msg =new Message();
                    msg.obj="OK";
                    // The callback is set before sendMessage so it is in place when the message is
                    // handled.
                    mBrasaria_Handler.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack() {
                        @Override
                        public void handlerCallBack(String data) {
                            SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder().setPhotos(photos).build();
                            if (canPresentShareDialogWithPhotos) {
                                // AUTOMATIC mode lets the SDK choose how to present the share.
                                shareDialog.show(sharePhotoContent, ShareDialog.Mode.AUTOMATIC);
                            } else if (hasPublishPermission()) {
                                ShareApi.share(sharePhotoContent, shareCallback);
                            }
                        }
                    });
                    mBrasaria_Handler.sendMessage(msg);
                }
            }
        }).start();
    }

    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {

        @Override
        public void onCancel() {
            Logs.i("info",Logtag+" shareCallback    onCancel  ");
            Brasaria_Loading.stop_Loading();
            // finish is called before the report, so the listener runs while this activity is
            // already finishing. The onError and onSuccess handlers below follow the same order.
            finish();
            if(Brasaria_Statics.mSpreadsCallBack != null){
                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(Brasaria_FB_Charging.ShareType,"2");
            }
        }

        @Override
        public void onError(FacebookException error) {
            Logs.i("info",Logtag+" shareCallback    onError  = "+error.getMessage()+" s "+error.getLocalizedMessage());
            Brasaria_Loading.stop_Loading();
            finish();
            if(Brasaria_Statics.mSpreadsCallBack != null){
                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(Brasaria_FB_Charging.ShareType,"1");
            }
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            Logs.i("info",Logtag+" shareCallback    onSuccess  ");
            Brasaria_Loading.stop_Loading();
            finish();
            if(Brasaria_Statics.mSpreadsCallBack != null){
                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(Brasaria_FB_Charging.ShareType,"0");
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logs.i("info",Logtag+" onDestroy ");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // callbackManager is null only when onCreate finished early without the share extra.
        if(callbackManager != null){
            Logs.i("info",Logtag+" callbackManager ");
           callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns null when the file does not exist, when decoding fails, or when an exception is
     * thrown.
     */
    private Bitmap getDiskBitmap(String pathString) {
        Bitmap bitmap = null;
        try {
            File file = new File(pathString);
            if(file.exists()) {
                bitmap = BitmapFactory.decodeFile(pathString);
            }
        } catch (Exception e) {

        }
        return bitmap;
    }

    /**
     * True only with a current access token that grants publish_actions; this is what enables the
     * ShareApi fallback.
     */
    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }

    /**
     * Packs the arguments into the "share" extra that onCreate reads. FLAG_ACTIVITY_NEW_TASK lets
     * a non-Activity context start this activity.
     */
    public static void StartShareActivity(@NonNull Context context, String... value){
        Intent intent = new Intent(context, Brasaria_FB_ShareActivity.class);
        intent .putExtra("share",value);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
