/*
 * Loads and shows Yandex Mobile Ads banners and interstitials, falling back to AdMob when the
 * main-screen banner or an interstitial fails to load. Each instance activates AppMetrica and
 * keeps a click counter in the yandexClickCounter preferences, refilled to 5 under AdMob's daily
 * rule. Each click, reported as leaving the application, decrements it, and at zero the banner or
 * interstitial is destroyed. getYandexVideo must run before showYandexVideo: it creates and loads
 * mInterstitialAd, and show either displays it or hands over to the AdMob fallback created on load
 * failure. The first constructor adds a hidden progress overlay that the crossword interstitial
 * hides once shown.
 */
package ru.melteno.keywords.keywords.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.example.root.keywords.R;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;
import com.yandex.mobile.ads.banner.AdSize;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;

import java.util.Date;

import ru.melteno.keywords.keywords.CrosswordActivity;
import ru.melteno.keywords.keywords.DefinitionsActivity;
import ru.melteno.keywords.keywords.MainActivity;
import ru.melteno.keywords.keywords.settings.GameStatistics;

public class YandexAd {
    // ID рекламного блока
    private static String BLOCK_ID;
    private static String BANNER_ID;
    // Объявляем межстраничное объявление
    private InterstitialAd mInterstitialAd;

    private Activity activity;
    /**
     * Click counter store with the same keys as AdMob's: "count", "time" and "last_ad_shown".
     */
    private SharedPreferences yandexPreferences;

    /**
     * AdMob fallback, set only when a Yandex interstitial fails to load; until then
     * showYandexVideo has nothing to fall back on.
     */
    AdMob adMob ;
    /**
     * Progress overlay, either built by the first constructor or supplied by the caller;
     * afterwards only getYandexVideo(CrosswordActivity) touches it, hiding it when its ad is
     * shown.
     */
    FrameLayout fl;
    GameStatistics gameStatistics;

    /**
     * Builds a full-screen overlay tinted #9aFFFFFF (white with 0x9a alpha, partly see-through)
     * with a centered spinner, adds it on top of the activity's content and starts it hidden;
     * nothing in this class makes it visible.
     */
    public YandexAd(Activity activity)
    {
        init(activity);

        fl = new FrameLayout(activity);
        FrameLayout.LayoutParams flP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        fl.setLayoutParams(flP);
        fl.setBackgroundColor(Color.parseColor("#9aFFFFFF"));
        ProgressBar progressBar = new ProgressBar(activity);

        FrameLayout.LayoutParams lP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        progressBar.setLayoutParams(lP);
        fl.addView(progressBar);
        activity.addContentView(fl, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fl.setVisibility(View.GONE);

    }

    /**
     * Uses the caller's overlay instead of building and attaching one.
     */
    public YandexAd(Activity activity, FrameLayout fl)
    {
        this.fl=fl;
        init(activity);
    }

    /**
     * Shared setup for both constructors: activates AppMetrica with automatic activity tracking,
     * opens the click counter and creates the statistics helper.
     */
    void init(Activity activity)
    {
        this.activity=activity;
        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY").build();
        YandexMetrica.activate(this.activity.getApplicationContext(), config);
        YandexMetrica.enableActivityAutoTracking(this.activity.getApplication());

        yandexPreferences = this.activity.getSharedPreferences("yandexClickCounter", Context.MODE_PRIVATE);
        long t = new Date().getTime();
        final long dayInMillis = 1000 * 3600 * 24;
        // Same refill rule as AdMob: after more than 86,400,000 ms since the last refill, the
        // count returns to 5 only if it is 0 or less or still 5. A count of 3 stays 3, and the
        // time stays unchanged.
        if (t - yandexPreferences.getLong("time",0) > dayInMillis
                && (yandexPreferences.getInt("count",5)<=0
                || yandexPreferences.getInt("count",5)==5))
        {
            yandexPreferences.edit().putInt("count",5).apply();
            yandexPreferences.edit().putLong("time",t).apply();
        }

        gameStatistics =new GameStatistics();
    }

    /**
     * Adds a new Yandex banner to R.id.llAd on each call and loads it; the banner is requested
     * regardless of the click counter, which only decides when the view is destroyed.
     */
    public void getYandexBanner(final MainActivity activity)
    {
        Log.i("yandex_ad_activity y", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber()));

        final LinearLayout adContainerView = activity.findViewById(R.id.llAd);
        final BannerAdView bannerAdView = new BannerAdView(activity);
        adContainerView.addView(bannerAdView);

        bannerAdView.setBlockId(activity.getResources().getString(R.string.yandex_banner_main_adaptive));
        bannerAdView.setAdSize(AdSize.stickySize(-1));

        final AdRequest adRequest = new AdRequest.Builder().build();

        bannerAdView.setBannerAdEventListener(new BannerAdEventListener()
        {
            @Override
            public void onAdLoaded() {
                if(gameStatistics!=null)
                gameStatistics.yandexAd(activity, GameStatistics.AD_BANNER_ADPT_MAIN);

            }

            // Falls back to a fresh AdMob banner in the same llAd container with onFailed true for
            // its statistics; the failed Yandex view stays in the container.
            @Override
            public void onAdFailedToLoad(AdRequestError adRequestError)
            {
                AdMob adMob = new AdMob(activity);
                adMob.getAdMobBanner(activity,true);
            }


            // Leaving the app counts as a click: statistics record it and the counter drops by
            // one, e.g. 1 becomes 0 and the banner is destroyed.
            @Override
            public void onLeftApplication()
            {
                if(gameStatistics!=null)
                gameStatistics.yandexAdClick(activity, GameStatistics.AD_BANNER_ADPT_MAIN);
                yandexPreferences.edit().putInt("count", yandexPreferences.getInt("count", 5) - 1).apply();
                if (yandexPreferences.getInt("count", 5) <= 0)
                    bannerAdView.destroy();
            }

            @Override
            public void onReturnedToApplication() {}
        });

        {
            Log.i("yandex_ad_activity y", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber()));

            bannerAdView.loadAd(adRequest);
            Log.i("yandex_ad_activity y", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber()));
        }
    }

    /**
     * Banner for R.id.llDfnAdView; unlike the main-screen banner, a load failure leaves the slot
     * empty with no AdMob fallback.
     */
    public void getYandexBanner(final DefinitionsActivity activity)
    {
        final LinearLayout adContainerView = activity.findViewById(R.id.llDfnAdView);
        final BannerAdView bannerAdView = new BannerAdView(activity);
        adContainerView.addView(bannerAdView);

        bannerAdView.setBlockId(activity.getResources().getString(R.string.yandex_m_banner_dfns_adaptive));
        bannerAdView.setAdSize(AdSize.stickySize(-1));

        final AdRequest adRequest = new AdRequest.Builder().build();

        bannerAdView.setBannerAdEventListener(new BannerAdEventListener() {
            @Override
            public void onAdLoaded() {
                if(gameStatistics!=null)
                gameStatistics.yandexAd(activity, GameStatistics.AD_BANNER_ADPT_DFNS);
            }

            @Override
            public void onAdFailedToLoad(AdRequestError adRequestError) {
            }

            @Override
            public void onLeftApplication() {
                if(gameStatistics!=null)
                gameStatistics.yandexAdClick(activity, GameStatistics.AD_BANNER_ADPT_DFNS);
                yandexPreferences.edit().putInt("count", yandexPreferences.getInt("count", 5) - 1).apply();
                if (yandexPreferences.getInt("count", 5) <= 0)
                    bannerAdView.destroy();
            }

            @Override
            public void onReturnedToApplication() {}
        });

            bannerAdView.loadAd(adRequest);
    }


    /**
     * Creates a new interstitial for the crossword-list unit, replacing any earlier one, and loads
     * it only while clicks remain.
     */
    public void getYandexVideo(final MainActivity activity)
    {
        Log.i("yandex_ad_activity", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber()));
        final AdRequest adRequest = new AdRequest.Builder().build();
        // BLOCK_ID is static, so this write is seen by every instance until the next
        // getYandexVideo call.
        BLOCK_ID = activity.getResources().getString(R.string.yandex_m_video_cw_list);
        mInterstitialAd= new InterstitialAd(activity);
        mInterstitialAd.setBlockId(BLOCK_ID);
        mInterstitialAd.setInterstitialAdEventListener(new InterstitialAdEventListener()
        {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(AdRequestError adRequestError)
            {
                    // Stores the fallback in the field so showYandexVideo can reach it; its
                    // interstitial starts loading at once.
                    adMob = new AdMob(activity);
                    adMob.getAdMobVideo(activity,true);
            }

            @Override
            public void onAdShown()
            {
                if(gameStatistics!=null)
                gameStatistics.yandexAd(activity, GameStatistics.AD_VIDEO_CWLIST);
                // Reloads right after showing, so the next showYandexVideo call can find a loaded
                // ad.
                mInterstitialAd.loadAd(adRequest);
            }

            @Override
            public void onAdDismissed() {

            }

            @Override
            public void onLeftApplication() {
                // A click decrements the counter; at 0 the interstitial is destroyed, and no later
                // getYandexVideo call loads a new one until the daily refill.
                yandexPreferences.edit().putInt("count", yandexPreferences.getInt("count", 5) - 1).apply();
                if (yandexPreferences.getInt("count", 5) <= 0) {
                    mInterstitialAd.destroy();
                }
                    if(gameStatistics!=null)
                    gameStatistics.yandexAdClick(activity, GameStatistics.AD_VIDEO_CWLIST);

            }

            @Override
            public void onReturnedToApplication() {

            }
        });



        Log.i("yandex_ad_activity", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber()));
        // With no clicks left nothing is loaded, so isLoaded stays false and showYandexVideo also
        // fails its count check and does nothing.
        if(yandexPreferences.getInt("count",5)>0)
        {
            // Загрузка объявления
            mInterstitialAd.loadAd(adRequest);
            Log.i("yandex_ad_activity", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber()));
        }
        Log.i("yandex_ad_activity", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber()));


    }

    /**
     * Crossword-screen counterpart of the list version above, with its own unit ID; it also hides
     * the overlay when the ad is shown.
     */
    public void getYandexVideo(final CrosswordActivity activity)
    {
        final AdRequest adRequest = new AdRequest.Builder().build();
        BLOCK_ID = activity.getResources().getString(R.string.yandex_m_video_crossword);
        mInterstitialAd= new InterstitialAd(activity);
        mInterstitialAd.setBlockId(BLOCK_ID);
        mInterstitialAd.setInterstitialAdEventListener(new InterstitialAdEventListener()
        {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(AdRequestError adRequestError)
            {
                    adMob = new AdMob(activity);
                    adMob.getAdMobVideo(activity,true);

            }

            @Override
            public void onAdShown()
            {
                if(gameStatistics!=null)
                gameStatistics.yandexAd(activity, GameStatistics.AD_VIDEO_CROSSWORD);
                mInterstitialAd.loadAd(adRequest);
                // The ad is on screen, so the progress overlay is no longer needed.
                fl.setVisibility(View.GONE);
            }

            @Override
            public void onAdDismissed() {

            }

            @Override
            public void onLeftApplication() {
                yandexPreferences.edit().putInt("count", yandexPreferences.getInt("count", 5) - 1).apply();
                if (yandexPreferences.getInt("count", 5) <= 0) {
                    mInterstitialAd.destroy();
                }
                if(gameStatistics!=null)
                gameStatistics.yandexAdClick(activity, GameStatistics.AD_VIDEO_CROSSWORD);
            }

            @Override
            public void onReturnedToApplication() {

            }
        });

        if(yandexPreferences.getInt("count",5)>0)
        {
            // Загрузка объявления
            mInterstitialAd.loadAd(adRequest);
        }

    }

    /**
     * Shows the Yandex interstitial if it is loaded and clicks remain. If it is not loaded but
     * clicks remain, it hands over to the AdMob fallback, which applies its own counter and
     * 10-minute session gate. Does nothing when getYandexVideo was never called.
     */
    public void showYandexVideo(final MainActivity activity)
    {
        if (mInterstitialAd != null)
        {
            if (mInterstitialAd.isLoaded() && yandexPreferences.getInt("count", 5) > 0 )
            {
                long now = new Date().getTime();

                // The default is 3 minutes ago, and the check passes whenever the stored time is
                // not later than now: a show 10 s ago gives 10000 >= 0, so back-to-back calls are
                // not spaced apart.
                if (now - yandexPreferences.getLong("last_ad_shown", now - 3 * 60 * 1000) >= 0)
                {
                    yandexPreferences.edit().putLong("last_ad_shown",now).apply();
                    mInterstitialAd.show();
                }
            }
            else if(!mInterstitialAd.isLoaded() && yandexPreferences.getInt("count", 5) > 0)
            {
                if(adMob!=null)
                    adMob.showAdMobVideo(activity);
            }
        }

    }

    /**
     * Same decision as the MainActivity variant; the AdMob fallback's crossword version dismisses
     * the activity's loading screen when it cannot show, but this method itself dismisses nothing
     * when no branch runs.
     */
    public void showYandexVideo(final CrosswordActivity activity)
    {

        if (mInterstitialAd != null)
        {
            if (mInterstitialAd.isLoaded() && yandexPreferences.getInt("count", 5) > 0 )
            {
                long now = new Date().getTime();
                if (now - yandexPreferences.getLong("last_ad_shown", now - 3 * 60 * 1000) >= 0)
                {
                    yandexPreferences.edit().putLong("last_ad_shown",now).apply();
                    mInterstitialAd.show();

                }
            }
            else if(!mInterstitialAd.isLoaded() && yandexPreferences.getInt("count", 5) > 0)
            {
                if(adMob!=null)
                    adMob.showAdMobVideo(activity);
            }
        }
    }

}
