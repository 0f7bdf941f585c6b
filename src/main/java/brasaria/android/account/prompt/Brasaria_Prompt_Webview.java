package brasaria.android.account.prompt;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

@SuppressLint("NewApi")
public class Brasaria_Prompt_Webview extends Dialog {

	private Context mContext;

	private WebView mWebView;

	/**
	 * This is the only display type the code checks, and analytics events are sent only when
	 * showtype equals it.
	 */
	public final static int Show_Type_PrivacyProtocol = 0x00;

	/**
	 * Set by show_webview before init runs. It defaults to 0, which equals
	 * Show_Type_PrivacyProtocol, so a dialog set up by calling init directly still logs privacy
	 * events.
	 */
	private int showtype;

	// The bridge answers only while the page shown is on the host the dialog opened.
	private String mHost;

	/**
	 * Host of the most recently started page. onPageStarted updates it for every non-bridge URL,
	 * and it is compared with mHost before any bridge call is served.
	 */
	private String mPageHost;

	/**
	 * Native helper shared by both bridge handlers; each dialog creates one in its constructor.
	 */
	private brasaria_android_SdkJni mourpalm_android_SdkJni;

	public Brasaria_Prompt_Webview(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mContext = context;
		mourpalm_android_SdkJni = new brasaria_android_SdkJni();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void init(String url) {
		// Both hosts start equal, so bridge calls work on the first page. If the URL has no host,
		// getHost gives null and the check in shouldOverrideUrlLoading refuses every bridge call.
		mHost = mPageHost = Uri.parse(url).getHost();

		LinearLayout webLayout = new LinearLayout(mContext);
		ViewGroup.LayoutParams layoutParamsWebView = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		webLayout.setLayoutParams(layoutParamsWebView);

		mWebView = new WebView(mContext);

		mWebView.setBackgroundResource(Brasaria_GetResId.GetId(mContext,
				"brasaria_service_transparent", "color"));
		// A transparent colour and zero alpha on the background drawable stop the WebView from
		// painting over the translucent dialog theme.
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.getBackground().setAlpha(0);
		mWebView.setVisibility(View.VISIBLE);
		mWebView.requestFocus(View.FOCUS_DOWN);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(20, 20, 20, 20);
		mWebView.setLayoutParams(layoutParams);
		webLayout.addView(mWebView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		setContentView(webLayout);

		WebViewClient wvc = new WebViewClient() {

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {

				Logs.i("info", "onReceivedSslError, url == " + error.toString());

				super.onReceivedSslError(view, handler, error);

				// Cancelling stops the load on any certificate error. The dialog is then dismissed
				// and the loading indicator cleared, so no page is left on screen.
				handler.cancel();

				closeDialog();
				Brasaria_Loading.stop_Loading();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logs.i("info", "shouldOverrideUrlLoading, url == " + url);

				// A bridge URL carries its request after the last '#', URL-decoded and then
				// Base64-decoded into JSON with handler, data and callbackId fields. If there is
				// no '#', split returns the whole URL as its only element.
				if (url.startsWith("opbridge://sdk1/")) {
					// The call is refused while the current page's host differs from the starting
					// host. Returning true still stops the WebView from navigating to the bridge
					// URL.
					if (mHost == null || !mHost.equals(mPageHost)) {
						return true;
					}
					String opbridge = "";
					String[] temp = url.split("#");

					// A bad encoding or invalid Base64 leaves opbridge empty. JSON parsing then
					// fails and handler stays empty, so nothing is dispatched.
					try {
						opbridge = new String(Base64.decode(
								URLDecoder.decode(temp[temp.length - 1],
										"UTF-8"), Base64.DEFAULT));
					} catch (UnsupportedEncodingException | IllegalArgumentException e) {
						e.printStackTrace();
					}

					Logs.i("info", " opbridge = " + opbridge);
					JSONObject opbridge_json;
					String handler = "";
					String data = "";
					String callbackId = "";
					// Keys are read in order, and a missing one skips the rest. A present handler
					// can therefore still dispatch with an empty data or callbackId.
					try {
						opbridge_json = new JSONObject(opbridge);

						handler = opbridge_json.getString("handler");
						data = opbridge_json.getString("data");
						callbackId = opbridge_json.getString("callbackId");

					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					// Handlers are matched by suffix, so any prefix before the name is accepted.
					// Other handler names are ignored and get no reply.
					if (handler.endsWith("invokeSdkEncryptData")) {
						invokeSdkEncryptData(data, callbackId);
					} else if (handler.endsWith("invokeSdkDecodeData")) {
						invokeSdkDecodeData(data, callbackId);
					}
				} else {
					// Ordinary links load inside this WebView. Returning true afterwards keeps the
					// system from handling the same URL again.
					view.loadUrl(url);
				}

				return true;

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Logs.i("info", "onPageStarted, url == " + url);

				// Bridge URLs neither change the tracked host nor show the loading indicator.
				if (!url.startsWith("opbridge://sdk1/")) {
					mPageHost = Uri.parse(url).getHost();
					Brasaria_Loading.show_Loading(
							mContext,
							mContext.getString(Brasaria_GetResId.GetId(mContext,
									"brasaria_tip_loading", "string")), false);

					super.onPageStarted(view, url, favicon);
				}

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Logs.i("info", "onPageFinished, url == " + url);
				// A finished URL containing event=close ends the dialog. Every other finished page
				// counts as entering the privacy page for analytics.
				if (url.indexOf("event=close") != -1) {

					closeDialog();

					if (showtype == Show_Type_PrivacyProtocol) {
						HashMap<String, Object> logValue = new HashMap<String, Object>();
						logValue.put("eventKey", "privacypolicy_back");
						logValue.put("eventParams", "");
						Logs.i("info", "sdk-act logValue ="
								+ logValue.toString());
						Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
								.Brasaria_SendGameInfoLog("118", "sdk-act",
										logValue);
					}
				} else {
					if (showtype == Show_Type_PrivacyProtocol) {
						HashMap<String, Object> logValue = new HashMap<String, Object>();
						logValue.put("eventKey", "privacypolicy_enter");
						logValue.put("eventParams", "");
						Logs.i("info", "sdk-act logValue ="
								+ logValue.toString());
						Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
								.Brasaria_SendGameInfoLog("118", "sdk-act",
										logValue);
					}
				}
				// Stops the indicator started in onPageStarted, whichever branch ran.
				Brasaria_Loading.stop_Loading();
				super.onPageFinished(view, url);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				Logs.i("info", "onLoadResource, url == " + url);
				super.onLoadResource(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Logs.i("info", "onReceivedError, 404 404 description = "
						+ description + " failingUrl = " + failingUrl);

				// A page that fails to load is replaced by the bundled error page; a failing
				// bridge URL is left alone.
				if (!failingUrl.startsWith("opbridge://sdk1/")) {
					view.loadUrl("file:///android_asset/html/error.html");
				}

			}
		};

		mWebView.setWebViewClient(wvc);

		// Each override only calls the superclass, so JavaScript alerts, confirms and prompts keep
		// WebView's default handling.
		WebChromeClient wvcc = new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				return super.onJsPrompt(view, url, message, defaultValue,
						result);
			}

		};
		mWebView.setWebChromeClient(wvcc);

		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		// The page needs JavaScript both to build bridge URLs and to receive responseCallback
		// answers.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);

		// With LOAD_NO_CACHE, every page is fetched from the network each time instead of from
		// cache.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		Logs.i("info", "Brasaria_Authority_Webview url == " + url);

		// The extra headers from Brasaria_Statics go only with this first load. Later view.loadUrl
		// calls send none.
		mWebView.loadUrl(url, Brasaria_Statics.getHeader());
	}

	/**
	 * Sets the type before init so the page callbacks see it. The soft-input flags keep the
	 * keyboard hidden at first and resize the window when it opens.
	 */
	public void show_webview(String url, int type) {
		showtype = type;
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		init(url);
		show();
	}

	public void closeDialog() {
		dismiss();
	}

	/**
	 * Destroys the WebView when the dialog stops and clears the field. invokeSdkEncryptData and
	 * invokeSdkDecodeData use mWebView, so bridge replies must come before this.
	 */
	@Override
	protected void onStop() {
		System.gc();
		super.onStop();
		mWebView.destroy();
		mWebView = null;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// On key release, Back closes the dialog and, for the privacy type, logs
		// close_agree_privacy; Search and Menu are swallowed. The DOWN and MULTIPLE events for
		// these three keys are also consumed, so the dialog's default back handling never sees
		// them.
		if (event.getAction() == KeyEvent.ACTION_UP) {

			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

				closeDialog();
				if (showtype == Show_Type_PrivacyProtocol) {
					HashMap<String, Object> logValue = new HashMap<String, Object>();
					logValue.put("eventKey", "close_agree_privacy");
					logValue.put("eventParams", "");
					Logs.i("info", "sdk-act logValue =" + logValue.toString());
					Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
							.Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
				}

				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH
					|| event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		} else if ((event.getAction() == KeyEvent.ACTION_DOWN || event
				.getAction() == KeyEvent.ACTION_MULTIPLE)
				&& (event.getKeyCode() == KeyEvent.KEYCODE_BACK
						|| event.getKeyCode() == KeyEvent.KEYCODE_SEARCH || event
						.getKeyCode() == KeyEvent.KEYCODE_MENU)) {
			return true;
		}

		// All other keys go through normal dispatch.
		boolean dispat = super.dispatchKeyEvent(event);

		return dispat;

	}

	public String invokeSdkEncryptData(String data, String callbackId) {
		Logs.i("info", " invokeSdkEncryptData  data = " + data
				+ " callbackId = " + callbackId);

		// Passes data with Brasaria_Statics.SecretKey to the native helper. The result goes back
		// to the page paired with callbackId, which lets the page match the reply to its request.
		String value = mourpalm_android_SdkJni.EncryptToDESFromKey(data,
				Brasaria_Statics.SecretKey);

		JSONObject response_json = new JSONObject();

		try {
			response_json.put("data", value);
			response_json.put("callbackId", callbackId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logs.i("info", " invokeSdkEncryptData  response_json = "
				+ response_json.toString());

		// The JSON text is inlined as the object argument of the page's responseCallback. The
		// reply travels only through this call, so the method's return value carries nothing.
		mWebView.loadUrl("javascript:window.WebViewJavascriptBridgeSimple.responseCallback("
				+ response_json.toString() + ")");

		return "";
	}

	public String invokeSdkDecodeData(String data, String callbackId) {
		Logs.i("info", " invokeSdkDecodeData  data = " + data
				+ " callbackId = " + callbackId);

		JSONObject response_json = new JSONObject();
		try {
			// If the native call throws, neither key is set and the page receives an empty object.
			String value = mourpalm_android_SdkJni.DecryptByDESFromKey(data);
			response_json.put("data", value);
			response_json.put("callbackId", callbackId);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {

		}
		Logs.i("info", " invokeSdkDecodeData  response_json = "
				+ response_json.toString());

		mWebView.loadUrl("javascript:window.WebViewJavascriptBridgeSimple.responseCallback("
				+ response_json.toString() + ")");

		// Always returns an empty string; callers get the result only through the JavaScript
		// callback.
		return "";
	}
}
