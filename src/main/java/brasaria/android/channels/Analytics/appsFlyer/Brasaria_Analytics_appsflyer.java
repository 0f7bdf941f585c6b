/*
 * Starts the AppsFlyer SDK with a key read from the app's manifest meta-data. It then sends the
 * AppsFlyer UID, deep link results, conversion data and generated invite links as name/value pairs
 * through the shared Brasaria_Statics.mSpreadsCallBack, skipping each report while that callback
 * is null. Init drives start-up: it starts the SDK, saves the UID in the "appsFlyerUID"
 * preferences file (at once or through a background poller), subscribes for deep links and
 * registers the conversion listener. SendAnalyticsInfoLog adds device, account and role ids to
 * game events before logging them, and the static appsflyer_Link_url builds invite links without
 * needing an instance.
 */
package brasaria.android.channels.Analytics.appsFlyer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.CreateOneLinkHttpTask;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;
import com.appsflyer.share.LinkGenerator;
import com.appsflyer.share.ShareInviteHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import brasaria.android.channels.Analytics.Base.Brasaria_Analytics_Base;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * Analytics channel that starts the AppsFlyer SDK, reports its UID, deep links, conversion data
 * and share links back through Brasaria_Statics.mSpreadsCallBack, and forwards game events to it.
 */
public class Brasaria_Analytics_appsflyer extends Brasaria_Analytics_Base{
	private static final String LogTag = "Brasaria_appsflyer";
	private Context mContext;
	@Override
	public void Init(Context ctx){
		// The activity from Brasaria_Entry_Model is kept, not ctx; onPause and SendAnalyticsInfoLog
		// use it, so Init must run before either.
		mContext = Brasaria_Entry_Model.mActivity;
		ApplicationInfo info = null;
		try {
			// GET_META_DATA is required for info.metaData to be filled; without the flag the key
			// lookup below has no bundle to read from.
			info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The dev key comes from a manifest meta-data entry named appsflyer_key and is the key
		// handed to start below.
		String key = info.metaData.getString("appsflyer_key");
		
		
        try {
            // ANDROID_ID is set on the SDK before start is called; any failure here is only
            // printed, and start still runs.
            String intenal_did = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            Log.i("info","Brasaria_" + "appsflyer" + "init  uniDeviceId = "+intenal_did);
			AppsFlyerLib.getInstance().setAndroidIdData(intenal_did);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // start reports its outcome asynchronously; the listener only logs it, so a failed launch
        // does not stop the rest of Init.
        AppsFlyerLib.getInstance().start(mContext,key, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
            	Log.i(LogTag, "onSuccess");
            }

            @Override
            public void onError(int i, String s) {
                Log.i("info","Brasaria_" + "appsflyer" + "Launch failed to be sent:\n" +
                        "Error code: " + i + "\n"
                        + "Error description: " + s);
            } 
        });
        
		// The UID is read with ctx rather than mContext; right after start it may still be empty,
		// which is what sends the else branch to the poller.
		String appsFlyerUID = AppsFlyerLib.getInstance().getAppsFlyerUID(ctx);

        Logs.i("info",LogTag+" Init"+" appsFlyerUID = "+appsFlyerUID);
		if (!TextUtils.isEmpty(appsFlyerUID)) {
			// The same file and key names are written by the poller, so readers find the UID
			// whichever path stored it; commit writes synchronously.
			SharedPreferences pre = ctx.getSharedPreferences("appsFlyerUID",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pre.edit();
			editor.putString("appsFlyerUID",appsFlyerUID);
			editor.commit();
			if (Brasaria_Statics.mSpreadsCallBack != null) {
				// Both names carry the same UID value, so a listener waiting on either one
				// receives it.
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("appsFlyerUID", appsFlyerUID);
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("getAppsFlyerID", appsFlyerUID); 
			}
		} else {
			// UID not ready yet: poll for it in the background
			getAppsFlyerUID(ctx);
		}
        DeepLink(); //  初始化深度链接
        // The conversionListener field is created when the object is constructed, so it already
        // exists when Init registers it.
        AppsFlyerLib.getInstance().registerConversionListener(ctx, conversionListener);

	}
	
	/**
	 * Subscribes a listener that handles DeepLinkResult statuses: only FOUND reaches
	 * mSpreadsCallBack, under "appsFlyer_onDeepLinking", while NOT_FOUND and every other status
	 * are only logged.
	 */
	public void DeepLink(){
		 AppsFlyerLib.getInstance().subscribeForDeepLink(new DeepLinkListener(){
	         @Override
	         public void onDeepLinking(DeepLinkResult deepLinkResult) {
	        	Log.i("info","Brasaria_appsflyer: onDeepLinking");
	        	 DeepLinkResult.Status dlStatus = deepLinkResult.getStatus();
	        	 if (dlStatus == DeepLinkResult.Status.FOUND) {
	        		    Log.i(LogTag, "Deep link found");
	        		    //Return the DeepLink object
	        		    DeepLink mDeepLinkObj = deepLinkResult.getDeepLink();

	        		    // If toString throws, as when getDeepLink gave back null, an empty string
	        		    // is reported and the method returns before the deferred check, which
	        		    // would use the same object.
	        		    try {
	        			  Log.i(LogTag,"The DeepLink data is: " + mDeepLinkObj.toString());
	        			  if (Brasaria_Statics.mSpreadsCallBack != null) {
								Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("appsFlyer_onDeepLinking", mDeepLinkObj.toString()); 
							}
	        		    } catch (Exception e) {
	        		        Log.i(LogTag,"DeepLink data came back null");
	        		        if (Brasaria_Statics.mSpreadsCallBack != null) {
								Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("appsFlyer_onDeepLinking", ""); 
							}
	        		        return;
	        		       }
	        		    // Deferred and direct links are reported the same way above; this branch
	        		    // only changes the log text.
	        		    if (mDeepLinkObj.isDeferred()){
	        		        Log.i(LogTag,"This is a deferred deep link");
	        		    } else {
	        		        Log.i(LogTag,"This is a direct deep link");
	        		    }
	        		} else if (dlStatus == DeepLinkResult.Status.NOT_FOUND) {
	        		    Log.i(LogTag,"Deep link not found");
	        		} else {
	        		    // dlStatus == DeepLinkResult.Status.ERROR
	        		    DeepLinkResult.Error dlError = deepLinkResult.getError();
	        		    Log.i(LogTag, "There was an error getting Deep Link data: " + dlError.toString());
	        		}
	         }
	     });
	}

	@Override
	public void Destroyed() {
        Logs.i("info",LogTag+" Destroyed ");
	}

	@Override
	public void onStart() {
        Logs.i("info",LogTag+" onStart ");
	}

	@Override
	public void onResume() {
        Logs.i("info",LogTag+" onResume ");
	}

	@Override
	public void onPause() {
        Logs.i("info",LogTag+" onPause ");
		// This is the one lifecycle hook that forwards to the SDK; all the others in this class
		// only log.
		AppsFlyerLib.getInstance().onPause(mContext);
	}

	@Override
	public void onStop() {
        Logs.i("info",LogTag+" onStop ");
	}

	@Override
	public void onRestart() {
        Logs.i("info",LogTag+" onRestart ");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        Logs.i("info",LogTag+" onConfigurationChanged ");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        Logs.i("info",LogTag+" onCreate ");
	}

	@Override
	public void onNewIntent(Intent intent) {
        Logs.i("info",LogTag+" onNewIntent ");
	}

	@Override
	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
        Logs.i("info",LogTag+" onActivityResultBrasariaPay requestCode ="+requestCode+",resultCode = "+resultCode+",data = "+data);
	}

	@Override
	public void SendAnalyticsInfoLog(Context ctx, String logKey, String ourpalmkey, HashMap<String,Object> logValue) {
        Logs.i("info",LogTag+" SendAnalyticsInfoLog logKey ="+logKey+",ourpalmkey = "+ourpalmkey+",logValue = "+logValue);
			// Both ids default to empty strings, so the added fields are never null even when no
			// user or game info is set.
			String openId ="";
			String roleId = "";
			if(Brasaria_Entry_Model.getInstance().userInfo!=null)
			{
				openId = Brasaria_Entry_Model.getInstance().userInfo.getUserID();
				openId = isStringNull(openId);
			}
			if (Brasaria_Entry_Model.getInstance().mGameInfo != null) {
				roleId = Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId();
				roleId = isStringNull(roleId);

			}
			// A non-empty map is changed in place, so the caller sees the added ids; a null or
			// empty map goes to the else branch.
			if(logValue!=null&&logValue.size()>0)
			{
				// Add the common ids only if the caller did not supply them
				boolean addCommonIds =true;
				Set<String> set = logValue.keySet();
				// The presence of uni_deviceId alone decides the outcome: if it is there,
				// uni_accountId and uni_roleId are not added either, even when they are missing.
				// For example, {level=3, uni_deviceId=x} is sent unchanged.
				for(String key : set)
				{
					if(key.equals("uni_deviceId"))
					{
						addCommonIds = false;
						break;
					}
				}
				if(addCommonIds ==true)
				{


					// The device id comes from the shared p_info_udid entry of mMapPhoneInfo, not
					// from the ANDROID_ID read in Init.
					String sysDeviceId = isStringNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_udid"));
					logValue.put("uni_deviceId", sysDeviceId);
					logValue.put("uni_accountId", openId);
					logValue.put("uni_roleId", roleId);
				}
			}
			else
			{
				// A null map is replaced by a new one so the event still goes out with the three
				// ids; an empty map from the caller is filled in place.
				if (logValue == null) {
					logValue = new HashMap<String, Object>();
				}
				String sysDeviceId = isStringNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_udid"));
				logValue.put("uni_deviceId", sysDeviceId);
				logValue.put("uni_accountId", openId);
				logValue.put("uni_roleId", roleId);


			}
			// The event is sent with mContext, so Init must have run first; logKey becomes the SDK
			// event name.
			AppsFlyerLib.getInstance().logEvent(mContext, logKey, logValue);


	}
	/**
	 * Polls once per second, at most 20 times. The loop ends on the first pass that gets a
	 * non-empty UID, storing and reporting it; an empty UID or an exception moves on to the next
	 * try.
	 */
	private void getAppsFlyerUID(final Context context){
		// Runs off the calling thread so Init returns at once; the thread keeps context for up to
		// about 20 seconds (20 sleeps of 1000 ms). If the UID first appears on the fifth read, it
		// stops after about five seconds.
		new Thread(new Runnable(){
			@Override
			public void run() {
				int i = 0;
				while(i < 20){
					try{
						// Sleeping before each read gives the SDK a second after start; an
						// InterruptedException is caught below and counts as one try.
						Thread.sleep(1000);     
						String appsFlyerUID = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
						if (TextUtils.isEmpty(appsFlyerUID)) {
							i++;
							continue;
						}
						SharedPreferences pre = context.getSharedPreferences("appsFlyerUID",Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = pre.edit();
						editor.putString("appsFlyerUID",appsFlyerUID);
						editor.commit();
						if (Brasaria_Statics.mSpreadsCallBack != null) {
							// These callbacks run on this background thread, not the thread that
							// called Init.
							Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("appsFlyerUID", appsFlyerUID);
							Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("getAppsFlyerID", appsFlyerUID); 
						}
						return;
					}catch(Exception e){
						e.printStackTrace();
						i++;
					}
				}
			}
		}).start();
	}
	/**
	 * Builds an invite link from string params. Every key is optional, and a missing or empty
	 * value leaves that setting untouched, except inviteOneLink, which is passed on as is. The
	 * result arrives asynchronously under "appsFlyer_LinkUrl": the URL on success, or an empty
	 * string on error.
	 */
	public static void appsflyer_Link_url(Context context,HashMap<String, String> params) {
		String inviteOneLink = params.get("inviteOneLink");
		String deep_link_value = params.get("deep_link_value");
		String deep_link_sub1 = params.get("deep_link_sub1");
		String deep_link_sub2 = params.get("deep_link_sub2");
		String af_sub1 = params.get("af_sub1");

		String summer_sale = params.get("summer_sale");
		String mobile_share = params.get("mobile_share");
		String brandDomain = params.get("brandDomain");
		String customerId = params.get("customerId");

		//动态分享链接
		AppsFlyerLib.getInstance().setAppInviteOneLink(inviteOneLink);
		// setAppInviteOneLink runs first, so the generator created here is made after the OneLink
		// template is set.
		LinkGenerator linkGenerator = ShareInviteHelper.generateInviteUrl(context.getApplicationContext());
		if(TextUtils.isEmpty(deep_link_value) ==false)
		{
			linkGenerator.addParameter("deep_link_value", deep_link_value);
		}
		if(TextUtils.isEmpty(deep_link_sub1) ==false)
		{
			linkGenerator.addParameter("deep_link_sub1", deep_link_sub1);
		}
		if(TextUtils.isEmpty(deep_link_sub2) ==false)
		{
			linkGenerator.addParameter("deep_link_sub2", deep_link_sub2);
		}
		if(TextUtils.isEmpty(af_sub1) ==false)
		{
			linkGenerator.addParameter("af_sub1", af_sub1);
		}
		// The summer_sale value sets the campaign and mobile_share sets the channel; the param
		// names do not match the setters they feed.
		if(TextUtils.isEmpty(summer_sale) ==false)
		{
			linkGenerator.setCampaign(summer_sale);
		}
		if(TextUtils.isEmpty(mobile_share) ==false)
		{
			linkGenerator.setChannel(mobile_share);
		}
		if(TextUtils.isEmpty(brandDomain) ==false)
		{
			linkGenerator.setBrandDomain(brandDomain);
		}
		if(TextUtils.isEmpty(customerId) ==false)
		{
			linkGenerator.setReferrerCustomerId(customerId);
		}
		CreateOneLinkHttpTask.ResponseListener listener = new CreateOneLinkHttpTask.ResponseListener() {
			public void onResponse(final String s) {
				Log.i("info","Brasaria_appsflyer : Share invite link: " + s);
				if (Brasaria_Statics.mSpreadsCallBack != null) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("appsFlyer_LinkUrl", s); 
				}

			}
			public void onResponseError(final String s) {
				Log.i("info","Brasaria_appsflyer : onResponseError called");
				if (Brasaria_Statics.mSpreadsCallBack != null) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("appsFlyer_LinkUrl", ""); 
				}
			}
		};
		linkGenerator.generateLink(context.getApplicationContext(), listener);
	}

	/**
	 * Copies conversion data into a JSONObject and reports it under
	 * "appsFlyer_onConversionDataSuccess"; the other three callbacks only log.
	 */
	private AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener()
	{
		@Override
		public void onConversionDataSuccess(Map<String, Object> conversionData) {
			JSONObject jsonObject = new JSONObject();
			for (String attrName : conversionData.keySet())
			{
				// A failing put reports an empty string but the loop goes on, so the callback can
				// fire first with "" and again after the loop with the partial JSON.
				try {
					jsonObject.put(attrName,conversionData.get(attrName) );
				} catch (Throwable e) {
					if (Brasaria_Statics.mSpreadsCallBack != null) {
						Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("appsFlyer_onConversionDataSuccess", ""); 
					}
				}
			}

			Log.i("info",LogTag + ": onConversionDataSuccess");
			Log.i("info",LogTag+": "+jsonObject.toString());
			if (Brasaria_Statics.mSpreadsCallBack != null) {
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("appsFlyer_onConversionDataSuccess", jsonObject.toString()); 
			}
		}
		@Override
		public void onConversionDataFail(String errorMessage) {
			Log.i(LogTag, "error getting conversion data: " + errorMessage);
		}
		@Override
		public void onAppOpenAttribution(Map<String, String> attributionData) {
			Log.i(LogTag, "onAppOpenAttribution: This is fake call.");

			// Attribution data here is only logged and is never forwarded to mSpreadsCallBack.
			if (!attributionData.containsKey("is_first_launch"))
			{
				Log.i(LogTag,"onAppOpenAttribution: This is NOT deferred deep linking");
			}
			for (String attrName : attributionData.keySet())
			{
				String attrData = attrName + " = " + attributionData.get(attrName);
				Log.i(LogTag, "Deeplink attribute: " + attrData);
			}
			Log.i(LogTag, "onAppOpenAttribution: Deep linking into " + attributionData.get("deep_link_value"));
		}
		@Override
		public void onAttributionFailure(String errorMessage) {
			Log.d(LogTag, "error onAttributionFailure : " + errorMessage);
		}
	};
	/**
	 * Returns true when a class with the given name can be loaded, false when Class.forName throws
	 * ClassNotFoundException.
	 */
	private boolean Checkhuawei()
	{
		try {
			Class.forName("brasaria.android.channels.HuaWeiGame.Brasaria_HuaWeiGame_Charging");
			return true;
		} catch (ClassNotFoundException e) {

			return false;
		}
	}
	/**
	 * Maps null to "" and returns every other string unchanged, including empty ones.
	 */
	private static String isStringNull(String s)
	{
		if(s==null)
		{
			return "";
		}
		else {
			return s;
		}
	}
}
