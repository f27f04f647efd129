/*
 * Common contract for ad network adapters: build a banner, then load and show an interstitial,
 * reporting outcomes through delegate.
 */
package com.jaltatra.texturesmcpe.ads;

import android.app.Activity;
import android.view.View;

public abstract class GenericNetworkClass {

    public OnFailedCallback delegate = null;

    public abstract View createBanner(Activity oContext, String sOwnId);

    public abstract void createInterstitial(Activity oContext, String sOwnId);

    public abstract void showInterstitial(Activity oContext);


}
