/*
 * Stand-in for Google Mobile Ads (no served version has every call this app makes,
 * README: Stand-ins). It answers as an ad network with no fill: every load fails through the SDK's
 * own callback.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        /** No ads are requested, so a test device changes nothing. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
