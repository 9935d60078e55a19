// Stand-in for the old AdMob SDK for Android (com.google.ads), written for this project from its callers; it serves no ads.
package com.google.ads;

/**
 * An ad of the network: a banner view or an interstitial.
 */
public interface Ad {
}
