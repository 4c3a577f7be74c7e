/* Stand-in for Google Mobile Ads (no ad network here): only what this app calls. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** A grey banner of its ad size: a load answers onAdLoaded on the main thread. */
public class AdView extends View {
    private AdListener adListener;
    private boolean destroyed;
    private int heightPixels;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(0xFFE0E0E0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(heightPixels, heightMeasureSpec));
    }

    public void setAdUnitId(String adUnitId) {
        setContentDescription(adUnitId);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdSize(AdSize adSize) {
        heightPixels = (int) (adSize.getHeight() * getResources().getDisplayMetrics().density);
        requestLayout();
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && adListener != null)
                adListener.onAdLoaded();
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
