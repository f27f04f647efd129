/*
 * Stand-in for Meta's Audience Network SDK (com.facebook.android:audience-network-sdk,
 * README: Stand-ins): the served SDK keeps its implementation in a dex it loads at run time, which
 * a JVM under Robolectric cannot load. It answers as an ad network with no fill: every load fails
 * through the SDK's own listener, posted on the main looper.
 */
package com.facebook.ads;

public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
