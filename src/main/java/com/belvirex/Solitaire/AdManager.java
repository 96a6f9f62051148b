package com.belvirex.Solitaire;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.MobileAds;

import app.ads.YandexAdHelper;

/**
 * The custom ad platform (Yandex). Loads and shows go through YandexAdHelper; its results are
 * relayed to the game on the GL thread with the platform number.
 */
public class AdManager {
    public static final int platformYandex = 2;
    /** The platform number reported with the AdMob video callbacks. */
    public static int videoAdPlatform = 0;

    private static AdManager instance;

    private boolean initialized = false;

    private String interstitialAdUnitId;
    private String bannerAdUnitId;
    private boolean bannerBottom = true;
    private FrameLayout bannerLayout;

    public static AdManager getInstance() {
        if (instance == null) instance = new AdManager();
        return instance;
    }

    public static void initialize() {
        YandexAdHelper.getInstance().initialize();
        getInstance().initialized = true;
    }

    public static void setTestMode(boolean enable) {
        MobileAds.enableDebugErrorIndicator(enable);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void loadRewardedVideo(int platform, String adUnitId) {
        YandexAdHelper.getInstance().loadRewarded(adUnitId);
    }

    public void loadInterstitial(int platform, String adUnitId) {
        interstitialAdUnitId = adUnitId;
        YandexAdHelper.getInstance().loadInterstitial(interstitialAdUnitId);
    }

    public boolean isInterstitialReady() {
        return YandexAdHelper.getInstance().isInterstitialReady();
    }

    public boolean showInterstitial() {
        return YandexAdHelper.getInstance().showInterstitial();
    }

    public boolean isVideoAdAvailable() {
        return YandexAdHelper.getInstance().isRewardedReady();
    }

    public boolean showRewardedVideo() {
        return YandexAdHelper.getInstance().showRewarded();
    }

    /**
     * Loads a new banner view and puts it at the bottom or the top of the screen, in a full-screen
     * layer added over the game once. The id and position are kept for retryBannerLoad.
     */
    public void refreshBanner(int platform, String adUnitId, boolean bottom) {
        bannerAdUnitId = adUnitId;
        bannerBottom = bottom;

        YandexAdHelper helper = YandexAdHelper.getInstance();
        helper.loadBanner(adUnitId);
        BannerAdView bannerView = helper.getBannerView();
        if (bannerView == null) return;

        if (bannerLayout == null) {
            bannerLayout = new FrameLayout(Solitaire.sharedInstance());
            Solitaire.sharedInstance().addContentView(bannerLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        bannerLayout.removeAllViews();
        int gravity = (bottom ? Gravity.BOTTOM : Gravity.TOP) | Gravity.CENTER_HORIZONTAL;
        bannerLayout.addView(bannerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, helper.getBannerHeight(), gravity));
    }

    public void retryBannerLoad() {
        refreshBanner(platformYandex, bannerAdUnitId, bannerBottom);
    }

    public void hideBanner() {
        BannerAdView bannerView = YandexAdHelper.getInstance().getBannerView();
        if (bannerView != null) bannerView.setVisibility(View.GONE);
        YandexAdHelper.getInstance().pauseBanner();
    }

    public boolean isBannerVisible() {
        BannerAdView bannerView = YandexAdHelper.getInstance().getBannerView();
        return bannerView != null && bannerView.getVisibility() == View.VISIBLE;
    }

    public void onBannerReady(int platform) {
        Solitaire.sharedInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                LDJniHelper.onBannerCustomAdLoadSuccess();
            }
        });
    }

    public void onBannerLoadFailed(final int platform, String description) {
        Solitaire.sharedInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                LDJniHelper.onBannerAdLoadFail(platform);
            }
        });
    }

    public void notifyInterstitialLoadFailed(final int platform) {
        Solitaire.sharedInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                LDJniHelper.onInterstitialAdLoadFail(platform);
            }
        });
    }

    public void notifyInterstitialClosed(final int platform) {
        Solitaire.sharedInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                LDJniHelper.onInterstitialAdDidClose(platform);
            }
        });
    }

    public void notifyVideoAdCached(final int platform) {
        Solitaire.sharedInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                LDJniHelper.videoAdsDidCache(platform);
            }
        });
    }

    public void notifyVideoLoadFailed(final int platform) {
        Solitaire.sharedInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                LDJniHelper.onVideoAdLoadFail(platform);
            }
        });
    }

    public void notifyVideoAdShown(final int platform) {
        Solitaire.sharedInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                LDJniHelper.videoAdsDidShow(platform);
            }
        });
    }

    public void notifyVideoAdCompleted(final int platform) {
        Solitaire.sharedInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                LDJniHelper.videoAdsCompleted(platform);
            }
        });
    }

    public void notifyVideoAdDismissed(final int platform) {
        Solitaire.sharedInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                LDJniHelper.videoAdsDidDismiss(platform);
            }
        });
    }

    public void notifyVideoAdCompletedAndDismissed(final int platform) {
        Solitaire.sharedInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                LDJniHelper.videoAdsCompleted(platform);
                LDJniHelper.videoAdsDidDismiss(platform);
            }
        });
    }
}
