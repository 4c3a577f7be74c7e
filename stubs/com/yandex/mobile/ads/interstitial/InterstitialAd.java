/* Stand-in for Yandex Mobile Ads (no ad network here): only what this app calls. */
package com.yandex.mobile.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdRequest;

/** A full-screen ad that is always filled: a load answers on the main thread, a show reports onAdShown. */
public class InterstitialAd {
    private InterstitialAdEventListener listener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context) {
    }

    public void setBlockId(String blockId) {
    }

    public void setInterstitialAdEventListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed)
                return;
            loaded = true;
            if (listener != null)
                listener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded || destroyed)
            return;
        loaded = false;
        if (listener != null)
            listener.onAdShown();
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
