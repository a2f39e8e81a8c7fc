package com.alratec.ministudio;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Keeps the last WebView that was given a client, so that a test can reach the website dialog's
 * WebView (a local of showWebDialog) and finish its page load as a real WebView would.
 */
@Implements(value = WebView.class, isInAndroidSdk = false)
public class LastWebViewShadow extends ShadowWebView {
    static WebView last;

    @RealObject
    private WebView realWebView;

    @Implementation
    @Override
    protected void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
        last = realWebView;
    }
}
