/*
 * Stand-in for Appnext's SDK (not served, README: Stand-ins), with the members
 * networks.AppnextAdapter calls. It answers as an ad network with no fill: every load fails through
 * the SDK's own callback, posted on the main looper.
 */
package com.appnext.core.callbacks;

public interface OnAdLoaded {
    void adLoaded(String bannerId);
}
