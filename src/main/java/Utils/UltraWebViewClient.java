/*
 * After each page load, hides the view for one backend host, injects jQuery style tweaks and sends
 * the page HTML to the OUTHTML interface.
 */
package Utils;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class UltraWebViewClient extends WebViewClient {
    public void onPageFinished(WebView view, String url) {
    	Log.d(Globals.TAG_LOG, "WebView finish loading");
    	Log.d("WEBVIEWTEST", url);
    	
    	if (url.startsWith("http://game-backend.example")) {
    		view.setVisibility(View.INVISIBLE);
    	}
    	
    	// These scripts call $, so they take effect only on pages that load jQuery.
    	view.loadUrl("javascript:$(\"body\").css(\"padding-bottom\", \"100px\");");
    	view.loadUrl("javascript:$(\"#forgot_pw\").parent().css(\"display\", \"none\");");
    	
    	// Wraps the html element's innerHTML in head tags; the WebView must have OutHtmlJavaScript
    	// registered as OUTHTML.
    	view.loadUrl("javascript:window.OUTHTML.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
    	super.onPageFinished(view, url);
    }
}
