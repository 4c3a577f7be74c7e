/* Stand-in for Yandex Mobile Ads (no ad network here): only what this app calls. */
package com.yandex.mobile.ads.banner;

public class AdSize {
    /** A banner of the given width in dp; -1 is the whole width. */
    public static AdSize stickySize(int width) {
        return new AdSize();
    }
}
