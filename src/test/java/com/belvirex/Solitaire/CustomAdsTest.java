/*
 * Drives the Yandex ad path the native game uses through LDJniHelper. start launches the game,
 * resets the AdManager and YandexAdHelper singletons and calls initializeCustomAds, then idles so
 * the SDK's start has answered before any load. got idles and compares the whole ordered list of
 * calls the game received, then clears it, so got() with no arguments asserts that nothing
 * arrived. An empty unit id is used throughout to make a load fail, and the number 2 passed in
 * comes back in each callback.
 */
package com.belvirex.Solitaire;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.yandex.mobile.ads.rewarded.RewardedAd;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import app.ads.YandexAdHelper;
import engine.NativeCore;
import testing.Game;

/** The custom ad platform (Yandex) as the native game drives it through LDJniHelper. */
@RunWith(RobolectricTestRunner.class)
public class CustomAdsTest {
    @Before
    public void start() {
        Game.launch();
        init();
        Game.idle();
        NativeCore.received.clear();
    }

    private static void init() {
        // AdManager's instance is cleared by reflection, YandexAdHelper's directly, so each init
        // builds both afresh.
        Game.setStatic(AdManager.class, "instance", null);
        YandexAdHelper.instance = null;
        LDJniHelper.initializeCustomAds();
    }

    private static void got(String... calls) {
        Game.idle();
        // Exact list equality, so an extra, missing or reordered call fails the test.
        assertEquals(Arrays.asList(calls), NativeCore.received);
        NativeCore.received.clear();
    }

    private static int bannerGravity() {
        // The banner's position is read from the gravity in its FrameLayout layout params.
        return ((FrameLayout.LayoutParams) YandexAdHelper.getInstance().getBannerView().getLayoutParams()).gravity;
    }

    private static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void initializeTakesCustomPath() {
        assertTrue(AdManager.getInstance().isInitialized());
        assertEquals(-2, LDJniHelper.interstitialErrorCode());
        assertEquals(-2, LDJniHelper.rewardVideoErrorCode());
    }

    @Test
    public void banner() {
        // The boolean picks the placement: true gives bottom, false top, as the gravity checks
        // show.
        LDJniHelper.showBannerCustomAd(2, "banner", true);
        got("onBannerCustomAdLoadSuccess()");
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, bannerGravity());
        assertTrue(YandexAdHelper.getInstance().getBannerView().isShown());
        assertTrue(LDJniHelper.isDisplayingBannerAd());
        LDJniHelper.dismissBannerAd();
        Game.idle();
        assertFalse(LDJniHelper.isDisplayingBannerAd());
        // A retry after a dismiss reloads the banner at its previous bottom placement.
        LDJniHelper.waitingBannerRetryAttempt();
        got("onBannerCustomAdLoadSuccess()");
        assertTrue(LDJniHelper.isDisplayingBannerAd());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, bannerGravity());
        LDJniHelper.showBannerCustomAd(2, "banner", false);
        got("onBannerCustomAdLoadSuccess()");
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, bannerGravity());
        // An empty unit id fails with the generic banner failure callback.
        LDJniHelper.showBannerCustomAd(2, "", true);
        got("onBannerAdLoadFail(2)");
    }

    @Test
    public void bannerRefreshesAtDeadlineUntilDismissed() {
        // 5 s: the remote config default, which its 10 s timer may write back at any time.
        LDFirebaseHelper.m_YandexBannerRefreshTime = 5;
        LDJniHelper.showBannerCustomAd(2, "banner", true);
        got("onBannerCustomAdLoadSuccess()");
        // With a 5 s refresh, 4.9 s bring nothing and the last 100 ms bring a reload; after a
        // dismiss, 60 s bring none.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        got();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        got("onBannerCustomAdLoadSuccess()");
        LDJniHelper.dismissBannerAd();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        got();
    }

    @Test
    public void adsFollowActivityPauseResumeAndDestroy() {
        LDFirebaseHelper.m_YandexBannerRefreshTime = 1;
        LDJniHelper.showBannerCustomAd(2, "banner", true);
        got("onBannerCustomAdLoadSuccess()");
        Game.controller.pause();
        // 1.5 s pass while paused, past the 1 s deadline, yet no reload happens until resume.
        Game.run(1500);
        got();
        Game.controller.resume(); // the deadline passed while paused: reloads at once
        got("onBannerCustomAdLoadSuccess()");
        LDJniHelper.dismissBannerAd();
        // A pause and resume after a dismiss does not bring the banner back.
        Game.controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        got();
        assertFalse(LDJniHelper.isDisplayingBannerAd());
        LDJniHelper.waitingBannerRetryAttempt();
        got("onBannerCustomAdLoadSuccess()");
        // A loaded interstitial reports nothing to the game, while a cached video reports
        // videoAdsDidCache.
        LDJniHelper.prepareInterstitialCustomAd(2, "inter");
        LDJniHelper.prepareVideoCustomAd(2, "video");
        got("videoAdsDidCache(2)");
        // Destroy removes the banner view and drops both ready ads, so 60 s bring no calls.
        Game.controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        got();
        assertNull(YandexAdHelper.getInstance().getBannerView());
        // The ready ads went with the activity; later loads start afresh.
        assertFalse(LDJniHelper.isInterstitialAdAvailable());
        assertFalse(LDJniHelper.isVideoAdAvailable());
        LDJniHelper.prepareInterstitialCustomAd(2, "inter");
        LDJniHelper.prepareVideoCustomAd(2, "video");
        got("videoAdsDidCache(2)");
        assertTrue(LDJniHelper.isInterstitialAdAvailable());
    }

    @Test
    public void interstitial() {
        LDJniHelper.prepareInterstitialCustomAd(2, "inter");
        got();
        assertTrue(LDJniHelper.isInterstitialAdAvailable());
        assertTrue(LDJniHelper.isLevelBeginInterstitialAdAvailable());
        // A shown interstitial reports its close and is used up; a second show returns false and
        // sends nothing.
        assertTrue(LDJniHelper.showInterstitialAd());
        got("onInterstitialAdDidClose(2)");
        assertFalse(LDJniHelper.isInterstitialAdAvailable());
        assertFalse(LDJniHelper.showInterstitialAd());
        got();
        LDJniHelper.prepareInterstitialCustomAd(2, "inter");
        got();
        // The level-begin show uses the same loaded interstitial.
        assertTrue(LDJniHelper.showInterstitialLevelBeginAd());
        got("onInterstitialAdDidClose(2)");
        LDJniHelper.prepareInterstitialCustomAd(2, "");
        got("onInterstitialAdLoadFail(2)");
        assertFalse(LDJniHelper.isLevelBeginInterstitialAdAvailable());
    }

    @Test
    public void video() {
        LDJniHelper.prepareVideoCustomAd(2, "video");
        got("videoAdsDidCache(2)");
        assertTrue(LDJniHelper.isVideoAdAvailable());
        assertTrue(LDJniHelper.showVideoAd());
        // One show reports show, completion and dismissal in that order, and uses up the video.
        got("videoAdsDidShow(2)", "videoAdsCompleted(2)", "videoAdsDidDismiss(2)");
        assertFalse(LDJniHelper.isVideoAdAvailable());
        assertFalse(LDJniHelper.showVideoAd());
        LDJniHelper.prepareVideoCustomAd(2, "");
        got("onVideoAdLoadFail(2)");
    }

    @Test
    public void soundSettingGoesToCustomPlatform() {
        LDJniHelper.setVideoAdsSoundEnable(true);
        Game.idle();
        assertTrue(com.yandex.mobile.ads.common.MobileAds.isDebugErrorIndicatorEnabled());
        LDJniHelper.setVideoAdsSoundEnable(false);
        Game.idle();
        assertFalse(com.yandex.mobile.ads.common.MobileAds.isDebugErrorIndicatorEnabled());
    }

    @Test
    public void rewardAfterDismissIsReportedOnce() throws Exception {
        LDJniHelper.prepareVideoCustomAd(2, "video");
        got("videoAdsDidCache(2)");
        // The loaded ad and its listener are read by reflection so the test can call the listener
        // itself.
        RewardedAd ad = (RewardedAd) get(YandexAdHelper.getInstance(), "rewardedAd");
        assertTrue(AdManager.getInstance().showRewardedVideo());
        RewardedAdEventListener listener = (RewardedAdEventListener) get(ad, "listener");
        ad.setAdEventListener(null); // the test gives the SDK's events, dismissal first
        // The dismissal is reported at once, and a reward that arrives after it is still reported,
        // as one completion.
        listener.onAdDismissed();
        got("videoAdsDidDismiss(2)");
        listener.onRewarded(null);
        got("videoAdsCompleted(2)");
    }

    @Test
    public void loadsWaitForSdkAndOneAtATime() {
        init(); // prepared before the SDK has answered: ignored
        LDJniHelper.prepareVideoCustomAd(2, "video");
        LDJniHelper.prepareInterstitialCustomAd(2, "inter");
        got();
        assertFalse(LDJniHelper.isVideoAdAvailable());
        assertFalse(LDJniHelper.isInterstitialAdAvailable());
        // The second load, while the first is pending, is ignored.
        LDJniHelper.prepareVideoCustomAd(2, "");
        // The empty id fails, and the valid prepare made while it is pending is dropped, so no
        // cache arrives.
        LDJniHelper.prepareVideoCustomAd(2, "video");
        LDJniHelper.prepareInterstitialCustomAd(2, "");
        LDJniHelper.prepareInterstitialCustomAd(2, "inter");
        got("onVideoAdLoadFail(2)", "onInterstitialAdLoadFail(2)");
        // Nor is one made while an ad is ready.
        LDJniHelper.prepareVideoCustomAd(2, "video");
        // Once a video is ready a further prepare sends nothing.
        got("videoAdsDidCache(2)");
        LDJniHelper.prepareVideoCustomAd(2, "video");
        got();
    }
}
