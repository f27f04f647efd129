/*
 * Stand-in for AppLovin's MAX SDK (com.applovin:applovin-sdk). The served SDK cannot run under
 * Robolectric here: its MAX ads load only after the SDK has been initialized with an SDK key
 * through AppLovin's servers, and without that a load never answers. It answers as an ad network
 * with no fill: every load fails through the SDK's own listener, on the main thread.
 */
package com.applovin.mediation;

public interface MaxError {

    String getMessage();
}
