/* Stand-in for Google Mobile Ads (no ad network here): only what this app calls. */
package com.google.android.gms.ads;

/** Banner events; every method does nothing unless overridden. */
public abstract class AdListener {
    public void onAdLoaded() {}

    public void onAdClicked() {}
}
