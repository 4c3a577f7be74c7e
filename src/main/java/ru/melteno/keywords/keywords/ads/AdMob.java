/*
 * Loads and shows Google Mobile Ads banners, interstitials and rewarded ads for the game screens,
 * limited by a click counter kept in the admobClickCounter preferences. The constructor refills
 * that counter to 5 once a day. Banner clicks decrement it, and at zero the banner is destroyed
 * and no further banner loads or interstitial shows happen. Interstitial and rewarded ads are
 * loaded first and shown later: a get method starts an asynchronous load that stores the ad (or,
 * for rewarded ads, an error code) in a field, and the matching show method reads that field.
 * Interstitials also wait until 10 minutes after the stored session start time.
 */
package ru.melteno.keywords.keywords.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.LinearLayout;

import com.example.root.keywords.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Date;

import ru.melteno.keywords.keywords.CrosswordActivity;
import ru.melteno.keywords.keywords.MainActivity;
import ru.melteno.keywords.keywords.settings.GameSettings;
import ru.melteno.keywords.keywords.settings.GameStatistics;

public class AdMob
{
    /**
     * Last interstitial delivered by either getAdMobVideo overload; both show methods read it, and
     * a failed load sets it back to null so they skip showing.
     */
    private InterstitialAd mInterstitialAdMob;

    private SharedPreferences admobPreferences;
    /**
     * Click counter store: "count" (remaining allowed clicks, default 5), "time" (when the counter
     * was last refilled) and "last_ad_shown" (written when an interstitial is shown).
     */
    private final SharedPreferences adMobPreferences;
    private LinearLayout adContainerView;
    /**
     * Screen density from getAdSize; loadBanner relies on it being set there before converting the
     * banner height to pixels.
     */
    private float density;
    private AdView adView;
    private Activity activity;
    private GameStatistics gameStatistics;

    /**
     * Game settings store, read only for the session start time that gates interstitials.
     */
    private final SharedPreferences preferences;

    public AdMob(Activity activity)
    {
        this.activity=activity;
        adMobPreferences = activity.getSharedPreferences("admobClickCounter", Context.MODE_PRIVATE);
        preferences = activity.getSharedPreferences(GameSettings.GAME_SETTINGS, Context.MODE_PRIVATE);

        // Refills the counter when more than a day (86,400,000 ms) has passed since the last
        // refill and the counter is either used up or still untouched at 5. On first run "time"
        // defaults to 0 and "count" to 5, so the refill runs and stamps the current time. A
        // counter at 2 stays at 2 even after a day, and the time is not restamped either.
        long t = new Date().getTime();
        final long dayInMillis = 1000 * 3600 * 24;
        if (t - adMobPreferences.getLong("time",0) > dayInMillis
                && (adMobPreferences.getInt("count",5)<=0
                || adMobPreferences.getInt("count",5)==5))
        {
            adMobPreferences.edit().putInt("count",5).apply();
            adMobPreferences.edit().putLong("time",t).apply();
        }
        // Created for every instance; the banner listeners still check it for null before
        // recording.
        gameStatistics =new GameStatistics();
    }


    /**
     * Rewarded ad from the last successful getAdMobReward load, null after a failed one.
     */
    private RewardedAd mRewardedAd;
    private RewardedAd rewardedAd;
   /**
    * Error code of the last rewarded load, -1 when the last load succeeded or none has finished
    * yet. Before any load completes it is -1 while mRewardedAd is still null, so showAdMobReward
    * reports -1.
    */
   final    int[] error={-1};
    /**
     * Ordinary banner request; the onFailed flag reaches statistics as false.
     */
    public void getAdMobBanner(MainActivity activity)
    {
        getAdMobBanner(activity,false);
    }

    /**
     * onFailed only travels into the statistics calls; YandexAd passes true when it asks for this
     * banner because its own banner failed to load.
     */
    public void getAdMobBanner(final MainActivity activity, final boolean onFailed)
    {
        // Initialization completion is ignored, so the banner load below starts without waiting
        // for it.
        MobileAds.initialize(activity, new OnInitializationCompleteListener()
        {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus)
            {
            }
        });

        // The activity layout must contain R.id.llAd; otherwise addView below fails on a null
        // container.
        adContainerView = activity.findViewById(R.id.llAd);
        adView = new AdView(activity);
        adView.setAdUnitId(activity.getResources().getString(R.string.admob_banner_main_page));
        // Records loads and clicks; loadBanner later wraps this listener to add click counting, so
        // it must be set before loadBanner runs.
        adView.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded() {
                if(gameStatistics!=null)
                    gameStatistics.googleAd(activity, GameStatistics.AD_BANNER_MAIN,onFailed);
            }

            @Override
            public void onAdClicked()
            {
                if(gameStatistics!=null)
                gameStatistics.googleAdClick(activity, GameStatistics.AD_BANNER_MAIN,onFailed);
            }
        });

        // The view is attached even when the counter is used up, in which case it stays empty.
        adContainerView.addView(adView);
        loadBanner();
    }

    private void loadBanner()
    {
        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = getAdSize();
        // The adaptive size is in dp, so its height is scaled by density to reserve the space in
        // pixels: 50 dp at density 2.75 gives 137 px. The space is reserved even when no ad is
        // requested below.
        adContainerView.setMinimumHeight((int)(adSize.getHeight()*density));
        adView.setAdSize(adSize);

        // With no clicks left the banner is never requested.
        if(adMobPreferences.getInt("count",5)>0)
        {
            // The statistics listener set in getAdMobBanner keeps recording loads and clicks.
            final AdListener statistics = adView.getAdListener();
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    statistics.onAdLoaded();
                }

                @Override
                public void onAdClicked() {
                    statistics.onAdClicked();
                    // Each click costs one from the counter; when it reaches 0 (for example 1
                    // becomes 0) the banner view is destroyed.
                    adMobPreferences.edit().putInt("count", adMobPreferences.getInt("count", 5) - 1).apply();
                    if (adMobPreferences.getInt("count", 5) <= 0) {
                        adView.destroy();
                    }
                }
            });
            adView.loadAd(adRequest);
        }
    }

    /**
     * Anchored adaptive size for the full screen width in the current orientation. The width is
     * converted from pixels to dp and truncated: 1080 px at density 2.75 gives 392 dp. Also stores
     * density for loadBanner.
     */
    private AdSize getAdSize()
    {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        density = outMetrics.density;

        int adWidthPixels = (int) (outMetrics.widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidthPixels);
    }



    public void getAdMobVideo(final CrosswordActivity activity) {
        getAdMobVideo(activity,false);
    }

    /**
     * Starts loading the crossword-screen interstitial; the result arrives later through the
     * callback and replaces mInterstitialAdMob, so showAdMobVideo sees it only after the load
     * finishes.
     */
    public void getAdMobVideo(final CrosswordActivity activity, final boolean onFailed)
    {
        // Logs a stack line number as a trace marker; the same call repeats at each step of this
        // method and of showAdMobVideo(CrosswordActivity).
        Log.i("main_activity_init "+getClass().getSimpleName(), String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber()));
        MobileAds.initialize(activity, new OnInitializationCompleteListener()
        {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus)
            {

            }
        });
        Log.i("main_activity_init "+getClass().getSimpleName(), String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber()));

        InterstitialAd.load(activity, activity.getString(R.string.admob_video_crossword), new AdRequest.Builder().build(), new InterstitialAdLoadCallback()
        {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                Log.i("main_activity_init "+getClass().getSimpleName(), String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber()));
                mInterstitialAdMob = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError)
            {
                Log.i("main_activity_init "+getClass().getSimpleName(), String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber()));
                mInterstitialAdMob = null;
            }
        });
        Log.i("main_activity_init "+getClass().getSimpleName(), String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber()));
    }

    public void getAdMobVideo(final MainActivity activity)
    {
        getAdMobVideo(activity,false);
    }

    /**
     * Same load as the crossword variant but with the crossword-list unit ID; both write the one
     * shared field, so whichever callback runs last decides what is shown.
     */
    public void getAdMobVideo(final MainActivity activity, final boolean onFailed)
    {
        MobileAds.initialize(activity, new OnInitializationCompleteListener()
        {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus)
            {

            }
        });

        InterstitialAd.load(activity, activity.getString(R.string.admob_video_cw_list), new AdRequest.Builder().build(), new InterstitialAdLoadCallback()
        {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd)
            {
                mInterstitialAdMob = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError)
            {
                mInterstitialAdMob = null;
            }
        });
    }

    /**
     * Shows the loaded interstitial only when one is loaded, clicks remain and the session is at
     * least 10 minutes old. Every path that does not show calls hideLoadingScreen, so the loading
     * screen is dismissed here only when no ad appears.
     */
    public void showAdMobVideo(final CrosswordActivity activity)
    {
        Log.i("main_activity_init "+getClass().getSimpleName(), String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber()));
        if (mInterstitialAdMob != null)
        {
            Log.i("main_activity_init "+getClass().getSimpleName(), String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber()));
            if(adMobPreferences.getInt("count",5)>0)
            {
                Log.i("main_activity_init "+getClass().getSimpleName(), String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber()));
                // A missing session start defaults to exactly 10 minutes ago, so the check below
                // passes; a session started 4 minutes ago gives 240000 < 600000 and no show.
                long now = new Date().getTime();


                // Show only when at least 10 minutes have passed since the session started
                if (now - preferences.getLong(GameSettings.SESSION_STARTED_TIME, now - 10 * 60*1000 ) >= 10 * 60*1000)
                {
                    Log.i("main_activity_init "+getClass().getSimpleName(), String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber()));
                    mInterstitialAdMob.show(activity);
                    // The show time is stored right after show is called, not when the ad closes.
                    adMobPreferences.edit().putLong("last_ad_shown",now).apply();
                }
                else
                {
                    Log.i("main_activity_init "+getClass().getSimpleName(), String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber()));
                    activity.hideLoadingScreen();
                }
            }
            else
            {
                Log.i("main_activity_init "+getClass().getSimpleName(), String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber()));
                activity.hideLoadingScreen();
            }
        }
        else
        {
            Log.i("main_activity_init "+getClass().getSimpleName(), String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber()));
            activity.hideLoadingScreen();
        }

        Log.i("main_activity_init "+getClass().getSimpleName(), String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber()));
    }

    /**
     * Same three gates as the crossword variant, but when any gate fails this method does nothing
     * and calls nothing back on the activity.
     */
    public void showAdMobVideo(final MainActivity activity)
    {
        if (mInterstitialAdMob != null && adMobPreferences.getInt("count",5)>0)
        {
            long now = new Date().getTime();
            if(now - preferences.getLong(GameSettings.SESSION_STARTED_TIME, now - 10 * 60*1000 ) >= 10 * 60*1000)
            {
                mInterstitialAdMob.show(activity);
                adMobPreferences.edit().putLong("last_ad_shown",now).apply();
            }
        }
    }

    /**
     * Loads the rewarded ad. On failure the error code is kept for showAdMobReward to report.
     */
    public void getAdMobReward(final CrosswordActivity activity)
    {
        // Initialization completion is again ignored before loading.
        MobileAds.initialize(activity, new OnInitializationCompleteListener()
        {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus)
            {
            }
          });

        RewardedAd.load(activity, activity.getString(R.string.admob_video_reward), new AdRequest.Builder().build(), new RewardedAdLoadCallback()
        {
            @Override
            public void onAdLoaded(RewardedAd rewardedAdLoad)
            {
                // Success clears any earlier error, so a later showAdMobReward can show this ad.
                mRewardedAd=rewardedAdLoad;
                error[0] =-1;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError)
            {
                mRewardedAd=null;
                // Failure keeps the SDK error code for showAdMobReward to pass to showError.
                error[0] =loadAdError.getCode();

            }
        });
    }

    public void showAdMobReward(final CrosswordActivity activity)
    {
        // Both checks are needed: error[0] is -1 both after a success and before any load
        // finished, and only mRewardedAd tells the two apart.
        if(error[0] == -1 && mRewardedAd!=null)
        {
            mRewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // The bonus is granted only when the SDK reports the reward as earned, not
                    // when the ad is merely shown or closed.
                    activity.getRewardBonus();
                }
            });
        }
        else
        {
            // Reports the stored load error, or -1 when the ad had not finished loading.
            activity.showError(error[0]);
        }
    }

}
