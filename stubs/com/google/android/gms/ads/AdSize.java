/*
 * Stand-in for Google Mobile Ads (no served version has every call this app makes,
 * README: Stand-ins). It answers as an ad network with no fill: every load fails through the SDK's
 * own callback.
 */
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
