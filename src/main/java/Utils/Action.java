/*
 * Single-method string callback; OutHtmlJavaScript hands it each page's HTML.
 */
package Utils;

public interface Action {
	void Do(String arg);
}
