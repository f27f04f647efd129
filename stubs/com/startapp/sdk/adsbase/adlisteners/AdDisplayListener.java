/*
 * Stand-in for StartApp's SDK (not served, README: Stand-ins). It answers as an ad network with no
 * fill: every load fails through the SDK's own listener.
 */
package com.startapp.sdk.adsbase.adlisteners;

import com.startapp.sdk.adsbase.Ad;

public interface AdDisplayListener {

    void adHidden(Ad ad);

    void adDisplayed(Ad ad);

    void adClicked(Ad ad);

    void adNotDisplayed(Ad ad);
}
