package com.iab.omid.library.applovin.utils;

import android.webkit.WebView;

import java.util.Set;

/**
 * Facade for v3.f_2 methods.
 */
public class i_2 {

    /**
     * Passes the script and view straight through; both arguments go unchanged to the single-view
     * overload.
     */
    public void a(final WebView webView, final String injectedJs) {
        v3.f_2.i(webView, injectedJs);
    }

    /**
     * The wider overload also forwards the feature set and callback without filtering.
     */
    public void a(final WebView webView,
                  final String injectedJs,
                  final Set<String> supportedFeatures,
                  final v3.f_2.a_2 callback) {
        v3.f_2.b(webView, injectedJs, supportedFeatures, callback);
    }
}
