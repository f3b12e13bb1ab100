package fr.gartafen.harrylejeu;

import Utils.Action;
import Utils.Globals;
import Utils.OutHtmlJavaScript;
import Utils.UltraWebViewClient;
import Utils.UnityBrigde;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Full screen WebView activity that forwards the page content to Unity once
 * a page on the host of the opened url contains an access token and a user id.
 * 
 */
public class WebActivity extends ActivityBase {
	WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.d(Globals.TAG_LOG, "WebActivity started");
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(getLayoutID("activity_web"));

		SetUpBrowser();
		
		mWebView.loadUrl(getIntent().getStringExtra("KEY"));

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void SetUpBrowser() {
		mWebView = super.getViewItem("webView1");
		final String loginHost = Uri.parse(String.valueOf(getIntent().getStringExtra("KEY"))).getHost();

		Action onEndLoadHtml = new Action() {

			@Override
			public void Do(final String content) {
				// Page script calls in off the UI thread; the page's address is read on it, and
				// only a page on the login host that was opened may hand its content on.
				runOnUiThread(new Runnable() {
					public void run() {
						if (content.contains("access_token")
								&& content.contains("user_id")
								&& TextUtils.equals(loginHost, Uri.parse(mWebView.getUrl()).getHost())) {

							UnityBrigde.UnitySendMessage("NetworkManager",
									"webViewReloaded", content);

							finish();
						}
					}
				});
			}
		};

		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.setWebViewClient(new UltraWebViewClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.addJavascriptInterface(new OutHtmlJavaScript(onEndLoadHtml),
				OutHtmlJavaScript.JavaScriptName);
		
		Log.d(Globals.TAG_LOG, "WebView is setup and ready");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		finish();
		
		return true;
	}
}
