/* Stand-in for Google Mobile Ads (no ad network here): only what this app calls. */
package com.google.android.gms.ads.rewarded;

/** What a watched rewarded ad grants. */
public class RewardItem {
}
