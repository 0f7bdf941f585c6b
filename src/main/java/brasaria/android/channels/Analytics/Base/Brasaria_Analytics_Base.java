/*
 * Contract an analytics channel implements. The core builds one right after the payment channel,
 * calls Init with the activity, then forwards it the activity lifecycle, activity results and
 * analytics events.
 */
package brasaria.android.channels.Analytics.Base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

/**
 * An analytics channel as the SDK core drives it.
 */
public abstract class Brasaria_Analytics_Base {
	public abstract void Init(Context ctx);

	public abstract void Destroyed();

	public abstract void onStart();

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onStop();

	public abstract void onRestart();

	public abstract void onConfigurationChanged(Configuration newConfig);

	public abstract void onCreate(Bundle savedInstanceState);

	public abstract void onNewIntent(Intent intent);

	public abstract void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data);

	/**
	 * From the core, logKey and ourpalmkey both receive the same event name.
	 */
	public abstract void SendAnalyticsInfoLog(Context ctx, String logKey, String ourpalmkey, HashMap<String, Object> logValue);
}
