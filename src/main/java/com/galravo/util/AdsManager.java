/*
 * Shows banner, native and interstitial ads in an Android activity through one shared instance
 * that is created on first use. init must run first: it stores the activity and ad container,
 * starts the mobile ads library, and, each only when its flag is on, adds a banner view and begins
 * loading an interstitial. showSmartWall uses counters saved in preferences to decide whether to
 * show an interstitial. showInterstitialAd then covers the screen with a loading dialog and checks
 * once a second on the UI thread until the ad shows or the wait runs out. The activity forwards
 * onPause, onResume and onDestroy to pause, resume and release the banner and the wait timer.
 */
package com.galravo.util;

import com.badlogic.gdx.math.MathUtils;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.galravo.fruitsplash.BoardController;
import com.galravo.fruitsplash.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class AdsManager {

    /**
     * Plain int codes grouped in an annotation type that is kept only in source; adType and
     * bannerType hold these ints and start at None.
     */
    @Retention(RetentionPolicy.SOURCE)
    public static @interface AdType {
        public static final int Admob = 0;
        public static final int Facebook = 1;
        public static final int Unity = 2;
        public static final int VideoRewarded = 4;
        public static final int None = 5;
    }

    protected static final String UNITY_GAME_ID = "YOUR_UNITY_GAME_ID";
    protected static final String UNITY_VIDEO_PLACEMENT = "video";
    protected static final String UNITY_VIDEO_REWARD_PLACEMENT = "rewardedVideo";
    protected static final String FB_BANNER_ID = "YOUR_FB_BANNER_ID";
    protected static final String FB_INSTERSTITIAL_ID = "YOUR_FB_INTERSTITIAL_ID";

    // Admob
    private final String ADV_KEY = "YOUR_ADMOB_BANNER_UNIT_ID";
    private final String SMART_WALL_KEY = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    private final String ADMOB_NATIVE_ID = "ca-app-pub-3940256099942544/2247696110";
    private final String APP_ID = "YOUR_ADMOB_APP_ID";

    protected int adType = AdType.None;
    protected int bannerType = AdType.None;

    private Activity _activity;
    // smart banner
    // Declare an ad view object
    protected AdView smartBannerAdView;
    /**
     * Seconds left in the current interstitial wait; showInterstitialAd sets it and every timer
     * tick subtracts one.
     */
    private int intMaximumWaitTime = 4;
    /**
     * Set once an interstitial has been shown during the current wait, so later ticks stop trying
     * to show one.
     */
    private Boolean interstitialHasShown = false;
    // interstitial
    private InterstitialAd interstitial;
    private final boolean isTest = false;
    /**
     * Scales both showSmartWall thresholds: the random range is 1 to 3 * testRate and the play
     * counter limit is 2 * testRate.
     */
    private long testRate = 1;

    private RelativeLayout.LayoutParams adParamsTop;
    private RelativeLayout.LayoutParams adParamsBottom;
    /**
     * Points to either adParamsTop or adParamsBottom; changeBannerPosition compares against it so
     * the same params are not applied twice.
     */
    private RelativeLayout.LayoutParams currentBannerParam;

    // dialog loading
    protected Dialog dialogLoading;
    private RelativeLayout adContainer;

    protected boolean isForceShow;
    private boolean isDisplayInterstitalAdv = true;
    private boolean isDisplayBannerAdv = true;
    /**
     * Native views addressed by index in showNative; it stays null until initBannerAds, and while
     * null hideNative and showNative skip it.
     */
    private ArrayList<NativeExpressAdView> lstNativeAdView;
    private Random rad = new Random();
    /**
     * Flags read by randomBanner; initBannerAds sets all three to true.
     */
    private boolean[] bannerAvailabel = new boolean[3];
    private int bannerInitCount = 0;

    BoardController.Pausable rewardedHanlder;


    public void isHaveRewardedVideo(BoardController.Pausable nonNull) {

    }

    public void showRewardedVideo(BoardController.Pausable nonNull) {

    }

    public void isHaveTriggerAds(BoardController.MoveListener nonNull) {

    }
    public void showTriggerAds() {

    }
    public void isHaveSmartWall(BoardController.MoveListener nonNull) {
    }


    private NativeExpressAdView createNativeAdExpress(float top, String unitId, int position) {
        DisplayMetrics dm = new DisplayMetrics();
        _activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;

        // Stretches the 640x960 design area along the screen's longer side to match the screen
        // ratio, e.g. 1080x1920 gives ratio 0.5625 and a design area of 640 x about 1137.8.
        float screenRatio = screenWidth * 1.0f / screenHeight;
        float designWidth = 640, designHeight = 960;
        if (screenRatio < 640f / 960f) {
            designWidth = 640f;
            designHeight = 640f / screenRatio;
        } else {
            designHeight = 960f;
            designWidth = 960f * screenRatio;
        }
        System.out.println("Screen Design Width x Height 0:" + designWidth + "," + designHeight);
        NativeExpressAdView nativeAdExpress =  new NativeExpressAdView(_activity);
        // Adds two thirds of the extra design height to top and scales to screen pixels before
        // converting to dp; with the 1080x1920 example and top 100 that is (100 + 118.5) * 1920 /
        // 1137.8, about 369 px.
        int dpValue = (int) Helper.convertPixelsToDp(((top + (designHeight - 960) * 2f / 3f) * screenHeight / designHeight), _activity.getApplicationContext());
        System.out.println("Min DP:" + dpValue);
        // Raises the height to a floor that depends on position: 250 dp for 0, 132 dp for 1, and
        // 80 dp for any other value.
        if(position == 0) {
            dpValue = dpValue >= 250 ? dpValue : 250;
        } else if(position == 1) {
            dpValue = dpValue >= 132 ? dpValue : 132;
        } else { // bottom
            dpValue = dpValue >= 80 ? dpValue : 80;
        }
        nativeAdExpress.setAdSize(new AdSize(AdSize.FULL_WIDTH, dpValue));
        nativeAdExpress.setAdUnitId(unitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        nativeAdExpress.loadAd(adRequest);
        // The view starts loading at once but stays hidden and paused until showNative picks its
        // index.
        nativeAdExpress.setVisibility(View.GONE);
        nativeAdExpress.pause();
        return nativeAdExpress;
    }

    private static AdsManager instance;

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    /**
     * The banner is destroyed and the interstitial wait stopped; the interstitial and the native
     * views are left as they are.
     */
    public void onDestroy() {

        if (smartBannerAdView != null)
            smartBannerAdView.destroy();
        // Cancelling stops further ticks, and clearing the field means a tick that still runs
        // finds no timer to cancel.
        if (timer != null)
            timer.cancel();
        timer = null;
        if (dialogLoading != null)
            dialogLoading.dismiss();
    }

    public void onPause() {
        if (smartBannerAdView != null)
            smartBannerAdView.pause();
    }

    public void onResume() {

        // The banner resumes only while banner display is on, so after turnOffAllAdv it stays
        // paused.
        if (smartBannerAdView != null && isDisplayBannerAdv == true)
            smartBannerAdView.resume();

        // An interstitial that is not yet loaded gets a new request here; any exception from that
        // request is dropped.
        if (interstitial != null) {
            boolean isLoaded = interstitial.isLoaded();
            if (!isLoaded)
                try {
                    loadInterstitialAd();
                } catch (Exception ex) {
                }
        }
    }

    /**
     * With both flags false, later show and load calls return early; the views already on screen
     * are hidden here.
     */
    public void turnOffAllAdv() {
        isDisplayInterstitalAdv = false;
        isDisplayBannerAdv = false;
        hideBanner();
        hideNative();
    }

    /**
     * Sets up both positions with bottom as the default, makes every banner flag available, then
     * creates the banner view.
     */
    protected void initBannerAds() {
        if (!isDisplayBannerAdv)
            return;

        adParamsBottom = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParamsBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adParamsBottom.addRule(RelativeLayout.CENTER_HORIZONTAL);

        adParamsTop = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParamsTop.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        adParamsTop.addRule(RelativeLayout.CENTER_HORIZONTAL);
        currentBannerParam = adParamsBottom;
        lstNativeAdView = new ArrayList<NativeExpressAdView>(1);

        for (int i = 0; i < bannerAvailabel.length; i++) {
            bannerAvailabel[i] = true;
        }

        initAdmobBanner();
    }

    /**
     * Does nothing while interstitials are off or before init has created the interstitial.
     */
    private void loadInterstitialAd() {
        if (isDisplayInterstitalAdv == false)
            return;

        if (interstitial != null) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            interstitial.loadAd(adRequest);
        }
    }

    public void init(final Activity theActivity, RelativeLayout adContainer, boolean isDisplayInterstitial) {
        this._activity = theActivity;

        this.isDisplayInterstitalAdv = isDisplayInterstitial;
        // The banner flag copies the interstitial argument, so one argument turns both ad kinds on
        // or off.
        this.isDisplayBannerAdv = isDisplayInterstitial;

        // init admob
        MobileAds.initialize(theActivity, APP_ID);

        this.adContainer = adContainer;
        if(isDisplayBannerAdv)
            initBannerAds();
        if (isDisplayInterstitalAdv) {
            interstitial = new InterstitialAd(theActivity);
            interstitial.setAdUnitId(SMART_WALL_KEY);
            // Once an interstitial is closed a new one is requested, so the next show can use a
            // loaded ad.
            interstitial.setAdListener(new AdListener() {
                public void onAdClosed() {
                    loadInterstitialAd();
                }
            });
            loadInterstitialAd();
        }
    }

    /**
     * Returns early unless a banner exists; the banner is found in the container by its view id
     * and gets new params only when the position actually changes.
     */
    public void changeBannerPosition(final boolean isDown) {
        if (isDisplayBannerAdv == false || smartBannerAdView == null) return;

        if (isDown) {
            // check isDown
            if (!(currentBannerParam.equals(adParamsBottom))) {

                currentBannerParam = adParamsBottom;
                View bannerView = adContainer.findViewById(R.id.bannerId);
                if (bannerView != null) {
                    bannerView.setLayoutParams(currentBannerParam);
                }
            }
        } else {
            if (!currentBannerParam.equals(adParamsTop)) {
                currentBannerParam = adParamsTop;
                View bannerView = adContainer.findViewById(R.id.bannerId);
                if (bannerView != null) {
                    bannerView.setLayoutParams(currentBannerParam);
                }
            }
        }
    }

    public void setDisplayInterstitalAdv(boolean value) {
        this.isDisplayInterstitalAdv = value;
    }

    public void setTestRate(long newRate) {
        testRate = newRate;
    }

    /**
     * Showing the banner also hides every native view; showNative does the reverse, so only one
     * kind is visible at a time.
     */
    public void showBanner() {
        if (isDisplayBannerAdv == false) return;

        View bannerView = adContainer.findViewById(R.id.bannerId);
        if (bannerView != null) {
            if (bannerView.getVisibility() != View.VISIBLE) {
                bannerView.setVisibility(View.VISIBLE);
            }
        }

        hideNative();
    }

    public void hideBanner() {
        View bannerView = adContainer.findViewById(R.id.bannerId);
        if (bannerView != null) {
            bannerView.setVisibility(View.GONE);
        }
    }

    public void hideNative() {
        if(lstNativeAdView != null) {
            for (int i = 0; i < lstNativeAdView.size(); i++) {
                NativeExpressAdView nativeAdExpress = lstNativeAdView.get(i);
                if (nativeAdExpress.getVisibility() == View.VISIBLE) {
                    nativeAdExpress.setVisibility(View.GONE);
                    nativeAdExpress.pause();
                }
            }
        }
    }

    /**
     * position is an index into lstNativeAdView; a value outside the list hides every native view,
     * because no index matches it.
     */
    public void showNative(int position) {
        if (isDisplayBannerAdv == false) return;

        hideBanner();

        if(lstNativeAdView != null) {
            for (int i = 0; i < lstNativeAdView.size(); i++) {
                NativeExpressAdView nativeAdExpress = lstNativeAdView.get(i);
                if (i == position) {
                    if (nativeAdExpress.getVisibility() == View.GONE) {
                        nativeAdExpress.setVisibility(View.VISIBLE);
                        nativeAdExpress.resume();
                    }
                } else {
                    if (nativeAdExpress.getVisibility() == View.VISIBLE) {
                        nativeAdExpress.setVisibility(View.GONE);
                        nativeAdExpress.pause();
                    }
                }
            }
        }
    }

    public void showSmartWall(int typeAction) {
        if (isDisplayInterstitalAdv == false) return;

        // Mode 0 keeps the Settings preferences private to the app; these values survive restarts.
        SharedPreferences settings = _activity.getSharedPreferences("Settings", 0);
        SharedPreferences.Editor editor = settings.edit();
        boolean isShowSmartWall = false;
        // A None call skips once when IsFromLoadingScreen is set and clears that flag. Otherwise
        // the ad shows only when MathUtils.random returns 1 for bounds 1 and testRate * 3.
        if (typeAction == AdType.None) {
            boolean isFirstTime = settings.getBoolean("IsFromLoadingScreen", false);
            if (isFirstTime) {
                isShowSmartWall = false;
                editor.putBoolean("IsFromLoadingScreen", false);
                editor.commit();
            } else {
                long chance = MathUtils.random(1L, testRate * 3L);
                if(chance == 1L)
                    isShowSmartWall = true;
            }
        } else { //  sau 2 trận chơi// sau 2 lần bấm play gamer
            // With testRate 1 the saved count goes 0 to 1, then 1 to 2, and on the third call it
            // is reset to 0 and the ad is shown, so every third non-None call shows one.
            int countPlay = settings.getInt("PlayAdvCount", 0);
            if (countPlay < 2 * testRate) {
                countPlay += 1;
                editor.putInt("PlayAdvCount", countPlay);
                editor.commit();
            } else {
                editor.putInt("PlayAdvCount", 0);
                editor.commit();
                isShowSmartWall = true;
            }
        }
        if (isShowSmartWall) {
            try {
                // Allows a 3-second wait; any exception while showing is dropped.
                showInterstitialAd(3);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * The dialog and timer start only when an interstitial exists; the timer starts 500 ms later
     * on the main looper and ticks every 1000 ms, and each tick is passed to the UI thread.
     */
    private void showInterstitialAd(int waitTime) {
        interstitialHasShown = false;
        intMaximumWaitTime = waitTime;
        isForceShow = false;
        if (interstitial != null) {
            dialogLoading = new Dialog(_activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialogLoading.setContentView(R.layout.dialog_loading);
            dialogLoading.show();

            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Replaces the stored timer; onDestroy and the tick cancel whichever timer
                    // this field holds.
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            _activity.runOnUiThread(TimerAdmob_TickWaitTime);
                        }
                    }, 0, 1000);
                }
            }, 500);

        }
    }

    // The timer object
    protected Timer timer = null;

    // The timer method: this method is executed every second
    // (see run() entry "1000" milliseconds)
    private Runnable TimerAdmob_TickWaitTime = new Runnable() {
        // With waitTime 3 the count goes to 2, 1, 0 and then -1, so an ad that never loads ends
        // the wait on the fourth tick, about 3.5 s after showInterstitialAd.
        public void run() {
            // wait 1 second
            intMaximumWaitTime--;
            if (interstitialHasShown == false) {
                interstitialHasShown = showInterstitialCache();
            }
            // Either a shown ad or a count below zero ends the wait: the timer stops and the
            // loading dialog is dismissed.
            if (interstitialHasShown == true || intMaximumWaitTime < 0) {
                if (interstitialHasShown == false && interstitialHasShown == false && interstitial != null) {
                    boolean isLoaded = interstitial.isLoaded();
                    if (isLoaded == true) {
                        interstitialHasShown = true;
                        interstitial.show();
                    }
                }

                isForceShow = false;
                // ... then cancel the timer
                if (timer != null)
                    timer.cancel();
                timer = null;

                // After a shown ad the dialog is dismissed 1000 ms later on the main looper;
                // otherwise it is dismissed at once.
                if (interstitialHasShown) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //Do something after 1000ms
                            if (dialogLoading != null)
                                dialogLoading.dismiss();
                        }
                    }, 1000);
                } else {
                    // if Admob not shown, loaded -> hide loading scene now
                    if (dialogLoading != null)
                        dialogLoading.dismiss();
                }
            }
        }
    };

    /**
     * Returns true only when an interstitial existed, was loaded and was shown.
     */
    private boolean showInterstitialCache() {
        if (interstitial != null) {
            boolean isLoaded = interstitial.isLoaded();
            if (isLoaded == true) {
                interstitial.show();
                return true;
            }
        }

        return false;
    }

    /**
     * Takes the first index whose flag is true rather than a random one; if no flag is set it sets
     * all back to true and creates the banner.
     */
    private void randomBanner() {

        int index = 0;
        boolean isBannerCreate = false;
        for (int i = 0; i < bannerAvailabel.length; i++) {
            if (bannerAvailabel[i]) {
                index = i;
                isBannerCreate = true;
                break;
            }
        }

        if (isBannerCreate == false) {
            for (int i = 0; i < bannerAvailabel.length; i++) {
                bannerAvailabel[i] = true;
            }
            initAdmobBanner();
            return;
        }

        // init admob banner
        if(index == 0)
            initAdmobBanner();
        else if(index == 1) {
            initAdmobBanner();
        }
    }

    /**
     * Each call creates a new smart banner view and adds it to the container with the current
     * position params. The view gets the bannerId id that showBanner, hideBanner and
     * changeBannerPosition look up. It requests an ad before being added.
     */
    private void initAdmobBanner() {
        smartBannerAdView = new AdView(_activity);
        smartBannerAdView.setAdSize(AdSize.SMART_BANNER);
        smartBannerAdView.setAdUnitId(ADV_KEY);
        smartBannerAdView.setId(R.id.bannerId);

        // Request for Ads
        AdRequest adRequest = new AdRequest.Builder().build();
        // Load ads into Banner Ads
        smartBannerAdView.loadAd(adRequest);

        smartBannerAdView.setAdListener(new AdListener() {
            public void onAdLoaded() {

            }

            public void onAdOpened() {
            }

            public void onAdLeftApplication() {
            }

            public void onAdClosed() {
            }

            public void onAdFailedToLoad(int error) {
            }
        });

        adContainer.addView(smartBannerAdView, currentBannerParam);
    }
}
