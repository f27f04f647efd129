package com.iab.omid.library.applovin.utils;

import android.webkit.WebView;

import androidx.webkit.WebViewCompat;

import java.util.Set;

/**
 * Facade for WebViewCompat methods.
 */
public class WebViewCompatFacade {

    /**
     * Passes the view and the JavaScript object's name straight through.
     */
    public void removeWebMessageListener(final WebView webView, final String jsObjectName) {
        // Call this on the WebView's thread, and only where WebViewFeature.WEB_MESSAGE_LISTENER is
        // supported, since WebViewCompat throws otherwise.
        WebViewCompat.removeWebMessageListener(webView, jsObjectName);
    }

    /**
     * Also forwards the allowed origin rules and the listener without filtering.
     */
    public void addWebMessageListener(final WebView webView,
                                      final String jsObjectName,
                                      final Set<String> allowedOriginRules,
                                      final WebViewCompat.WebMessageListener listener) {
        // The same thread and feature requirement applies here.
        WebViewCompat.addWebMessageListener(webView, jsObjectName, allowedOriginRules, listener);
    }
}
