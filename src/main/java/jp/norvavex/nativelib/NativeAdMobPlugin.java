/*
 * Bridges a Unity app to the Google Mobile Ads SDK through one lazily created NativeAdMob instance
 * that holds the current Unity activity. InitAdMob starts the SDK; the banner unit id must be set
 * before ShowAdmobBanner, which places an anchored adaptive banner at the bottom of the activity's
 * content view. SetAdMobOpenADUnitID creates the inner AppOpenAdManager, and ShowAdmobOpenAd shows
 * its cached app open ad or loads one and shows it once loaded. After an ad is dismissed or fails
 * to show, the manager preloads the next ad without showing it. isEnableOpenAD is read only at the
 * moment of showing, so it decides whether a loaded ad appears.
 */
package jp.norvavex.nativelib;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.unity3d.player.UnityPlayer;

import java.util.Date;

public class NativeAdMobPlugin
{
    /**
     * Singleton
     */
    public static NativeAdMob mNativeAdMob;
    /**
     * The instance reads UnityPlayer.currentActivity once, in its constructor, so the first call
     * must happen after that activity exists; later calls return the same object with the same
     * activity.
     */
    public static NativeAdMob getInstance()
    {
        if ( mNativeAdMob == null ) {
            mNativeAdMob = new NativeAdMob();
        }
        return mNativeAdMob;
    }
    /* <<< NativeAdMob
     *******************************************************************************************************************
     */
    public static class NativeAdMob
    {
        /**
         * Stays null until SetAdMobOpenADUnitID runs, and ShowAdmobOpenAd only logs while it is
         * null.
         */
        private AppOpenAdManager adManager = null;
        /* ======================================================
         * AdMob - values / senquences
         */
        private final String LOG_TAG = "AdMob AD";
        public Context mContext;
        public Activity mActivity;

        private String admob_banner_unit_id;
        private String admob_open_ad_unit_id;
        /**
         * Read inside AppOpenAdManager.showOpenAd, including when the show is triggered from a
         * load callback, so changing it between load and show still takes effect.
         */
        private boolean isEnableOpenAD = true;
        private boolean isForgroundOpenAd = true;

        public NativeAdMob()
        {
            Log.d(LOG_TAG, "AdMob Ad:new NativeAdMob");
            // c# context
            mContext = UnityPlayer.currentActivity;
            mActivity = UnityPlayer.currentActivity;
        }

        protected void onResume()
        {
            Log.d(LOG_TAG, "AdMob Ad:resume");
        }

        /**
         * Resets the unit id fields and flags but leaves adManager untouched, so a manager created
         * earlier keeps the unit id it was built with. Initialization completion is only logged
         * and nothing here waits for it.
         */
        public void InitAdMob()
        {
            // set unit ids
            admob_banner_unit_id = "";
            admob_open_ad_unit_id = "NULL";
            isEnableOpenAD = true;
            isForgroundOpenAd = true;
            //初期化
            MobileAds.initialize(mContext, new OnInitializationCompleteListener(){
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus)
                {
                    Log.d(LOG_TAG, "AdMob Ad:onInitializationComplete.");
                }
            });
        }

        // バナー広告のUnit_idを登録
        public void SetAdMobBannerADUnitID(String unit_id)
        {
            admob_banner_unit_id = unit_id;
        }

        // オープン広告のUnit_idを登録
        public void SetAdMobOpenADUnitID(String unit_id)
        {
            admob_open_ad_unit_id = unit_id;
            // Each call builds a fresh manager, which drops any cached ad and clears its loading
            // and showing flags.
            adManager = new AppOpenAdManager(unit_id);
        }

        // バナー広告の表示
        public void ShowAdmobBanner()
        {
            //バナー宣言
            final AdView adView = new AdView(mContext);
            //広告のユニットID登録
            adView.setAdUnitId(admob_banner_unit_id);
            //サイズをセット
            final AdSize adSize = getAdSize();
            // The size depends on the current display width and orientation, so a banner created
            // before a rotation keeps the old size.
            adView.setAdSize(adSize);
            //表示場所のセット
            //ここではアクティビティの画面最下層
            int bannerHeight = Math.round(adSize.getHeight() * mActivity.getResources().getDisplayMetrics().density);
            final FrameLayout.LayoutParams adParams =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight, Gravity.BOTTOM);
            adView.setLayoutParams(adParams);

            //ここからスレッド############################
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    //広告をロード
                    AdRequest adRequst = new AdRequest.Builder().build();
                    adView.loadAd(adRequst);
                    //アクティビティの最下層にローアウト情報をかぶせる
                    ViewGroup contentView = mActivity.findViewById(android.R.id.content);
                    // Every call adds another AdView, so calling ShowAdmobBanner twice stacks two
                    // banners in the content view.
                    contentView.addView(adView);
                }
            });
            //ここまでスレッド############################
        }
        /**
         * オープン広告の表示
        **/
        public void ShowAdmobOpenAd()
        {
            // cs側で明示的を表示するのでtrue
            isEnableOpenAD = true;
            if (adManager != null) {
                //ここからスレッド############################
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Runs on the UI thread, so the load callback and the full-screen
                        // callbacks that follow begin from there.
                        adManager.showOpenAd();
                    }
                });
                //ここまでスレッド############################
            }
            else {
                Log.d(LOG_TAG, "AdMob Ad:adManager is NULL");
            }
        }
        //広告の表示非表示
        public void SetEnableOpenAD(boolean is_enable)
        {
            isEnableOpenAD = is_enable;
        }
        //フォアグラウンドで広告の表示非表示
        public void SetForgroundOpenAD(boolean is_enable) { isForgroundOpenAd = is_enable; }
        /**
         * Adsize の決定
        **/
        private AdSize getAdSize()
        {
            // The adaptive banner API takes a width in dp, so the pixel width is divided by
            // density. For example, 1080 px at density 2.75 gives 392.7, which the int cast
            // truncates to 392.
            Display display = mActivity.getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);

            float widthPixels  = metrics.widthPixels;
            float density = metrics.density;

            int adWidth = (int)(widthPixels / density);
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, adWidth);
        }
        /**
         * オープン広告マネージャ
        **/
        private class AppOpenAdManager
        {
            private String AD_UNIT_ID = "";
            private AppOpenAd appOpenAd = null;
            private boolean isLoadingAd = false;
            private boolean isShowingAd = false;
            private long loadTime = 0;

            /**
             * Constructor.
             */
            public AppOpenAdManager(String ad_unit_id)
            {
                Log.d(LOG_TAG, "AdMob Ad: set unit id" + ad_unit_id);
                AD_UNIT_ID = ad_unit_id;
            }

            /**
             * Load an ad.
             *
             * @param is_start show the ad as soon as it is loaded
             */
            public void loadOpenAd(boolean is_start)
            {
                Log.d(LOG_TAG, "AdMob Ad: try to loaded open ad.");
                // Do not load ad if there is an unused ad or one is already loading.
                if (isLoadingAd || isAdAvailable())
                {
                    Log.d(LOG_TAG, "AdMob Ad: return [try to loaded open ad.]");
                    return;
                }

                isLoadingAd = true;
                AdRequest request = new AdRequest.Builder().build();
                AppOpenAd.load(
                        mContext, AD_UNIT_ID, request,
                        AppOpenAd.APP_OPEN_AD_ORIENTATION_LANDSCAPE,
                        new AppOpenAd.AppOpenAdLoadCallback(){
                            @Override
                            public void onAdLoaded(AppOpenAd ad)
                            {
                                Log.d(LOG_TAG, "AdMob Ad: was loaded.");
                                appOpenAd = ad;
                                isLoadingAd = false;
                                // The load time is stored in epoch milliseconds and later compared
                                // against the current time by wasLoadTimeLessThanNHoursAgo.
                                loadTime = (new Date()).getTime();
                                if (is_start) showOpenAd();
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError)
                            {
                                Log.d(LOG_TAG, "AdMob Ad: loaded failed. >> " + loadAdError.getMessage());
                                // A failed load only clears the flag and does not retry; the next
                                // showOpenAd call starts another load.
                                isLoadingAd = false;
                            }
                        });
            }

            /**
             * Show the ad if one isn't already showing.
             */
            public void showOpenAd()
            {
                Log.d(LOG_TAG, "AdMob Ad: try to show open ad.");
                // If the app open ad is already showing, do not show the ad again.
                if (isShowingAd)
                {
                    Log.d(LOG_TAG, "AdMob Ad:The app open ad is already showing.");
                    return;
                }

                // If the app open ad is not available yet, load the ad and show it once loaded.
                if (!isAdAvailable())
                {
                    Log.d(LOG_TAG, "AdMob Ad:The app open ad is not ready yet.");
                    loadOpenAd(true);
                    return;
                }
                Log.d(LOG_TAG, "AdMob Ad: check OK [try to show open ad.]");

                // The callback is attached again before every show; dismissal and show failure
                // both clear the ad and flag, then preload the next ad with is_start false so it
                // waits for an explicit show.
                appOpenAd.setFullScreenContentCallback(
                        new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent()
                            {
                                Log.d(LOG_TAG, "AdMob Ad:Ad dismissed fullscreen content.");
                                appOpenAd = null;
                                isShowingAd = false;
                                loadOpenAd(false);
                            }
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError)
                            {
                                Log.d(LOG_TAG, adError.getMessage());
                                appOpenAd = null;
                                isShowingAd = false;
                                loadOpenAd(false);
                            }
                            @Override
                            public void onAdShowedFullScreenContent()
                            {
                                Log.d(LOG_TAG, "AdMob Ad:Ad showed fullscreen content.");
                            }
                        });

                Log.d(LOG_TAG,"AdMob Ad: isEnableOpenAD => " + isEnableOpenAD);
                // When showing is disabled, the cached ad is kept and isShowingAd stays false, so
                // a later call can still show it while it is under four hours old.
                if (isEnableOpenAD == true) {
                    isShowingAd = true;
                    appOpenAd.show(mActivity);
                }
            }

            /** Check if ad was loaded less than n hours ago. */
            private boolean wasLoadTimeLessThanNHoursAgo(long numHours)
            {
                // For example, an ad loaded exactly four hours earlier gives a difference of
                // 14,400,000 ms, which is not less than 3,600,000 × 4, so the check returns false.
                long dateDifference = (new Date()).getTime() - this.loadTime;
                long numMilliSecondsPerHour = 3600000;
                return (dateDifference < (numMilliSecondsPerHour * numHours));
            }

            /** Check if ad exists and can be shown. */
            private boolean isAdAvailable()
            {
                // The null check comes first, so the initial loadTime of 0 is never judged while
                // no ad exists. A stale ad counts as unavailable, which makes showOpenAd load a
                // replacement.
                return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
            }
        }
    }
}
