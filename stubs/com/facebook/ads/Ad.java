/*
 * Stand-in for Meta's Audience Network SDK (com.facebook.android:audience-network-sdk,
 * README: Stand-ins): the served SDK keeps its implementation in a dex it loads at run time, which
 * a JVM under Robolectric cannot load. It answers as an ad network with no fill: every load fails
 * through the SDK's own listener, posted on the main looper.
 */
package com.facebook.ads;

/** An ad of the network; the listeners name it as their source. */
public interface Ad {
}
