/*
 * Object exposed to WebView JavaScript under the name "OUTHTML"; page script calls processHTML,
 * and the markup is passed on to the Action.
 */
package Utils;

import android.util.Log;
import android.webkit.JavascriptInterface;

public class OutHtmlJavaScript {
	public static final String JavaScriptName = "OUTHTML";
	
	Action action;
	
	public OutHtmlJavaScript(Action callback) {
		action = callback;
	}
	
	@JavascriptInterface
	public void processHTML(String html) {
		Log.d(Globals.TAG_LOG, "OutHtmlJavaScript get html content : " + html);
		action.Do(html);
	}
}
