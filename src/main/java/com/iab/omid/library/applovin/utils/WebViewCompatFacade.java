package com.iab.omid.library.applovin.utils;

import android.webkit.WebView;

import androidx.webkit.WebViewCompat;

import java.util.Set;

/**
 * Facade for WebViewCompat methods.
 */
public class i_2 {

    /**
     * Passes the script and view straight through; both arguments go unchanged to the single-view
     * overload.
     */
    public void a(final WebView webView, final String injectedJs) {
        WebViewCompat.removeWebMessageListener(webView, injectedJs);
    }

    /**
     * The wider overload also forwards the feature set and callback without filtering.
     */
    public void a(final WebView webView,
                  final String injectedJs,
                  final Set<String> supportedFeatures,
                  final WebViewCompat.WebMessageListener callback) {
        WebViewCompat.addWebMessageListener(webView, injectedJs, supportedFeatures, callback);
    }
}
