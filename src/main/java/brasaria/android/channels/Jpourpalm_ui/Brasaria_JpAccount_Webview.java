package brasaria.android.channels.Jpourpalm_ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Jpourpalm_net.Brasaria_Net_ChangeLogin;
import brasaria.android.channels.Jpourpalm_net.Brasaria_Net_JPNet;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

@SuppressLint("NewApi")
public class Brasaria_JpAccount_Webview extends Dialog {
	private Context mContext;
	private WebView mWebView;
	/**
	 * Set by show_webview before init. It is compared with Show_Type_Login to decide whether
	 * cancelling reports a login failure; the default 0 is the user-center mode.
	 */
	private int showtype;
	public final static int Show_Type_UserCenter = 0;
	public final static int Show_Type_Login = 1;
	// The bridge answers only while the page shown is on the host the dialog opened.
	private String mHost, mPageHost;

	/**
	 * Native helper that performs the DES encryption and decryption requested through the bridge.
	 */
	private brasaria_android_SdkJni mourpalm_android_SdkJni;
	
	/**
	 * Replaced by a new instance on each switch-user event in loginnet.
	 */
	private Brasaria_Net_ChangeLogin mBrasaria_Net_ChangeLogin;
	/**
	 * Passed to each change-login request; on success it closes the dialog first and then reports
	 * the token and the user info as a JSON string.
	 */
	Brasaria_Net_JPNet.JPNet_Net_callback mLogin_Net_callback = new Brasaria_Net_JPNet.JPNet_Net_callback() {

		@Override
		public void JPNetSuccess(String token, JSONObject userinfo) {
			closeDialog();
			Brasaria_Statics.LoginSuccess(token, userinfo.toString());
		}

		@Override
		public void JPNetFail(int code, String msg) {
			String ErrorMsg = "";
			// These codes have channel-specific messages
			if (code == 1101
					|| code == 1102
					|| code == 1373) {
				// For example, code 1102 looks up the string resource "brasaria_jp_ucenter_1102"
				// through GetToast_Ucenter.
				ErrorMsg = GetToast_Ucenter(mContext, code);
			} else {
				ErrorMsg = Brasaria_Statics.GetToast_Ucenter(mContext, code);
			}
			Brasaria_Toast.makeText(mContext, ErrorMsg,
					Toast.LENGTH_SHORT);
		}
	};

	public Brasaria_JpAccount_Webview(Context context) {
		// The translucent no-title theme lets the page draw over the current screen without a
		// title bar.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
		mourpalm_android_SdkJni = new brasaria_android_SdkJni();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void init(String url) {
		// Both hosts start equal, so bridge calls from the first page are answered; onPageStarted
		// updates mPageHost on each navigation.
		mHost = mPageHost = Uri.parse(url).getHost();

		LinearLayout layout = new LinearLayout(mContext);
		ViewGroup.LayoutParams laypara = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		layout.setLayoutParams(laypara);
		mWebView = new WebView(mContext);
		mWebView.setBackgroundResource(Brasaria_GetResId.GetId(mContext,
				"brasaria_jp_service_transparent", "color"));
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		// With the background fully transparent, the 20-pixel margins and any blank page area show
		// what lies behind the dialog.
		mWebView.getBackground().setAlpha(0);
		mWebView.setVisibility(View.VISIBLE);
		mWebView.requestFocus(View.FOCUS_DOWN);
		LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		webViewParams.setMargins(20, 20, 20, 20);
		mWebView.setLayoutParams(webViewParams);
		ViewGroup.LayoutParams linearParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		layout.addView(mWebView, linearParams);
		setContentView(layout);
		WebViewClient wvc = new WebViewClient() {
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				Logs.i("info", "onReceivedSslError, url == " + error.toString());
				// After the default handling, the load is cancelled, the dialog is closed and the
				// spinner shown in onPageStarted is stopped.
				super.onReceivedSslError(view, handler, error);
				handler.cancel();
				closeDialog();
				Brasaria_Loading.stop_Loading();
				if (showtype == Show_Type_Login) {
					Brasaria_Statics
							.LoginFail(
									11,
									Brasaria_GetResId
											.GetString(mContext,
													"brasaria_LoginFail_Login_Cancel"));
				}
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logs.i("info", "shouldOverrideUrlLoading, url == " + url);
				if (url.startsWith("opbridge://sdk1/")) {

					// If the page has moved to another host, mPageHost differs from mHost and the
					// bridge URL is consumed without any reply.
					if (mHost == null || !mHost.equals(mPageHost)) {
						return true;
					}
					// The payload is the text after the last '#'. It is URL-decoded and then
					// Base64-decoded into JSON carrying handler, data and callbackId. If decoding
					// fails, opbridge stays empty, JSON parsing fails and handler stays "", so
					// neither branch runs.
					String[] temp = url.split("#");
					String opbridge = "";
					try {
						opbridge = new String(Base64.decode(
								URLDecoder.decode(temp[temp.length-1], "UTF-8"), Base64.DEFAULT));
					} catch (UnsupportedEncodingException | IllegalArgumentException e) {
						e.printStackTrace();
					}
					Logs.i("info", " opbridge = " + opbridge);
					String handler = "", data = "", callbackId = "";
					try {
						JSONObject opbridge_json = new JSONObject(opbridge);
						handler = opbridge_json.getString("handler");
						data = opbridge_json.getString("data");
						callbackId = opbridge_json.getString("callbackId");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// endsWith also matches prefixed names, e.g. "bridge.invokeSdkEncryptData".
					if (handler.endsWith("invokeSdkEncryptData")) {
						invokeSdkEncryptData(data, callbackId);
					} else if (handler.endsWith("invokeSdkDecodeData")) {
						invokeSdkDecodeData(data, callbackId);
					}
				} else {
					 // Other URLs load in this same WebView, and returning true keeps the system
					 // from handling them.
					 view.loadUrl(url);
				}

				return true;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Logs.i("info", "onPageStarted, url == " + url);
				// Bridge URLs neither change the recorded page host nor show the loading spinner.
				if (!url.startsWith("opbridge://sdk1/")) {
					mPageHost = Uri.parse(url).getHost();
					Brasaria_Loading
							.show_Loading(
									mContext,
									mContext.getString(Brasaria_GetResId.GetId(
											mContext, "brasaria_jp_tip_loading",
											"string")), false);
					super.onPageStarted(view, url, favicon);
				}
			}

			public void onPageFinished(WebView view, String url) {
				// The log is cut before the switch-user payload, so the encoded credentials are
				// not logged.
				Logs.i("info", "onPageFinished, url == " + url.split("event_switchUser_jp=")[0]);
				// A match anywhere in the URL closes the dialog, and in login mode it also reports
				// a cancelled login.
				if (url.indexOf("event=close") != -1) {
					closeDialog();
					if (showtype == Show_Type_Login) {
						Brasaria_Statics
								.LoginFail(
										11,
										Brasaria_GetResId
												.GetString(mContext,
														"brasaria_LoginFail_Login_Cancel"));
					}
				} else if (url.indexOf("#event_switchUser_jp=") != -1) {
					// The switch-user and clipboard branches return early and skip the default
					// handling; switch-user stops the spinner before starting its network request.
					Brasaria_Loading.stop_Loading();
					loginnet(url);
					return;
				} else if (url.indexOf("#event_clipboard_copy=") != -1) {
					logincopy(url);
					return;
				}
				Brasaria_Loading.stop_Loading();
				super.onPageFinished(view, url);
			}

			public void onLoadResource(WebView view, String url) {
				Logs.i("info", "onLoadResource, url == " + url);
				super.onLoadResource(view, url);
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Logs.i("info", "onReceivedError, 404 404 description = "
						+ description + " failingUrl = " + failingUrl);
				// Failing page loads are replaced with the bundled error page; bridge URLs are
				// skipped because they never point to a real page.
				if (!failingUrl.startsWith("opbridge://sdk1/")) {
					view.loadUrl("file:///android_asset/html/error.html");
				}
			}

		};

		mWebView.setWebViewClient(wvc);
		// Every override defers to the default WebChromeClient behaviour.
		WebChromeClient wvcc = new WebChromeClient() {

			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			// 确认对话框 possible values:true or false
			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				return super.onJsPrompt(view, url, message, defaultValue,
						result);
			}
		};

		mWebView.setWebChromeClient(wvcc);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		
		
		// JavaScript lets the page raise bridge URLs and receive responseCallback replies.
		mWebView.getSettings().setJavaScriptEnabled(true);
		
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		// LOAD_NO_CACHE makes each load fetch the page again instead of reusing a cached copy.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		Logs.i("info", "Brasaria_Authority_Webview url == " + url);
		mWebView.loadUrl(url, Brasaria_Statics.getHeader());
	}
	
	public void show_webview(String url, int type) {
		this.showtype = type;
		// The keyboard starts hidden, and the window resizes when the keyboard appears.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// init must run before show because it sets the content view and starts the load.
		init(url);
		show();
	}

	public void closeDialog() {
		dismiss();
	}

	/**
	 * The WebView is destroyed and cleared when the dialog stops; the next show_webview call
	 * builds a new one in init.
	 */
	protected void onStop() {
		System.gc();
		super.onStop();
		mWebView.destroy();
		mWebView = null;
	}

	/**
	 * Back acts on key release: it closes the dialog and, in login mode, reports a cancelled
	 * login. Down and repeat events for back, search and menu are consumed, so a single press
	 * produces one close.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				closeDialog();
				if (showtype == Show_Type_Login) {
					Brasaria_Statics
							.LoginFail(
									11,
									Brasaria_GetResId
											.GetString(mContext,
													"brasaria_LoginFail_Login_Cancel"));
				}
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH
					|| event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}

		if (event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
					|| event.getKeyCode() == KeyEvent.KEYCODE_SEARCH
					|| event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * The text after "event_switchUser_jp=" is Base64-decoded into JSON with userName and
	 * password, which go to a new change-login request. Its result arrives through
	 * mLogin_Net_callback. If a field is missing, the JSONException is caught and no request is
	 * sent.
	 */
	private void loginnet(String data) {
		Logs.i("info", " mBrasaria_WebviewListener = data " + data.split("event_switchUser_jp=")[0]);
		String[] temp = data.split("event_switchUser_jp=");
		String Userinfo = new String(Base64.decode(
				temp[1], Base64.DEFAULT));
		JSONObject UserinfoJson;
		try {
			UserinfoJson = new JSONObject(Userinfo);
			mBrasaria_Net_ChangeLogin = new Brasaria_Net_ChangeLogin(
					Brasaria_Entry_Model.mActivity,
					mLogin_Net_callback);
			mBrasaria_Net_ChangeLogin.ChangeLogin(
					UserinfoJson.getString("userName"),
					UserinfoJson.getString("password"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void logincopy(String data) {
		Logs.i("info", " mBrasaria_WebviewListener = data " + data);
		// The text after the marker is URL-decoded, e.g. "a%20b" becomes "a b". It is then placed
		// on the clipboard as plain text labelled "text", and a toast confirms the copy.
		String[] temp = data.split("event_clipboard_copy=");
		String Userinfo = "";
		try {
			Userinfo = URLDecoder.decode(
					temp[1], "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ClipboardManager myClipboard;
		myClipboard = (ClipboardManager)Brasaria_Entry_Model.mActivity
	            .getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData myClip;
		myClip = ClipData.newPlainText("text", Userinfo);
		myClipboard.setPrimaryClip(myClip);
		
		Brasaria_Toast.makeText(mContext,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_jp_clipboard_copy"),Toast.LENGTH_SHORT);
	}
	
	/**
	 * Builds the resource name from the code, e.g. 1373 gives "brasaria_jp_ucenter_1373". An id
	 * above 0 means the string exists; otherwise the generic unknown-error text is returned.
	 */
	public static String GetToast_Ucenter(Context context, int code) {
		int ErrorCodeID = Brasaria_GetResId.GetId(context, "brasaria_jp_ucenter_"
				+ code, "string");
		String ErrorMsg = "";
		if (ErrorCodeID > 0) {
			ErrorMsg = context.getResources().getString(ErrorCodeID);
		} else {
			ErrorMsg = Brasaria_GetResId.GetString(context, "brasaria_tip_unknownerror");
		}
		return ErrorMsg;
	}
	
	/**
	 * Encrypts data with Brasaria_Statics.SecretKey and sends {data, callbackId} to the page's
	 * WebViewJavascriptBridgeSimple.responseCallback. The page matches the reply by callbackId,
	 * and the returned string is always empty.
	 */
	public String invokeSdkEncryptData(String data, String callbackId) {
		Logs.i("info", " invokeSdkEncryptData  data = " + data
				+ " callbackId = " + callbackId);
		String value = mourpalm_android_SdkJni.EncryptToDESFromKey(data, Brasaria_Statics.SecretKey);
		JSONObject response_json = new JSONObject();
		try {
			response_json.put("data", value);
			response_json.put("callbackId", callbackId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logs.i("info", " invokeSdkEncryptData  response_json = "
				+ response_json.toString());
		mWebView.loadUrl("javascript:window.WebViewJavascriptBridgeSimple.responseCallback("
				+ response_json.toString() + ")");
		return "";
	}

	/**
	 * Decrypts data and replies in the same shape as invokeSdkEncryptData. If decryption throws,
	 * neither field is set, yet the callback still runs with an empty object.
	 */
	public String invokeSdkDecodeData(String data, String callbackId) {
		Logs.i("info", " invokeSdkDecodeData  data = " + data + " callbackId = "
				+ callbackId);
		JSONObject response_json = new JSONObject();
		try {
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
		return "";
	}
}
