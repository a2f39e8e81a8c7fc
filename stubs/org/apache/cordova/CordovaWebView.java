// Stand-in for Cordova 2.x's web view (Cordova 2.x is not served by any registry): a WebView
// that can run a statement in the page.
package org.apache.cordova;

import android.content.Context;
import android.webkit.WebView;

public class CordovaWebView extends WebView {
    public CordovaWebView(Context context) {
        super(context);
    }

    public void sendJavascript(String statement) {
        loadUrl("javascript:" + statement);
    }
}
