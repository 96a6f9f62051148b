/*
 * Robolectric tests that drive the full-screen ads through the LDJniHelper entry points the native
 * game calls. They cover interstitials, the level-begin interstitial, rewarded video, rewarded
 * interstitials and the native ad shown in a dialog. Each test checks the callbacks in
 * NativeCore.received, the prices written to NativeCore.settings and the OnPaidEvent events logged
 * through FirebaseAnalytics. start() launches the game and, once for the class, runs consent and
 * the SDK start; reset() then puts back statics, settings and recordings, so each test begins with
 * nothing loaded. Game.idle runs work due now, while idleFor moves the looper clock on.
 */
package com.belvirex.Solitaire;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import engine.NativeCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import testing.Game;

/** The full-screen ads as the native game starts them, after the real consent and SDK start. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenAdsTest {
    /**
     * A copy of the settings taken when the class loads, before any test writes ad prices; reset()
     * restores from it, so a price one test stored cannot pass another test's assertion.
     */
    private static final Properties SETTINGS = (Properties) NativeCore.settings.clone();
    /**
     * Static, so the slow consent and SDK start run for the first test only; later tests reuse
     * that start and only reset the ad helpers.
     */
    private static boolean started;

    @Before
    public void start() {
        Game.setStatic(LDFirebaseHelper.class, "__DidInitRemoteConfig", true); // no 10 s remote-config timer
        Game.setStatic(LDFirebaseHelper.class, "mFirebaseAnalytics", FirebaseAnalytics.getInstance(null));
        Game.launch();
        if (!started) { // consent, then the SDK starts after a 5 s timer and reports to the game
            started = true;
            LDJniHelper.initializeAds();
            // Polls in 200 ms steps, at most 100 times (20 s), until a callback contains
            // checkResetAdPrice; Game.run also sleeps in real time because the start uses
            // java.util.Timer, which the looper clock alone does not advance.
            for (int i = 0; i < 100 && !NativeCore.received.toString().contains("checkResetAdPrice"); i++) {
                Game.run(200);
            }
            idleFor(3000); // the first interstitial loads that the start asks for
        }
        // Runs before every test, the first included, so what the start itself sent is cleared
        // too.
        reset();
    }

    /** Fresh ad helpers, the game's settings and native ads allowed, nothing received yet. */
    static void reset() {
        NativeCore.settings.clear();
        NativeCore.settings.putAll(SETTINGS);
        // Nulling the singletons and ids makes the next prepare call build the helpers afresh
        // under the current flags.
        for (String name : new String[] {"instance", "defaultVideoId", "nativeVideoId"}) {
            Game.setStatic(RewardVideoAds.class, name, null);
        }
        Game.setStatic(RewardVideoAds.class, "initialized", false);
        Game.setStatic(InterstitialAdHelper.class, "instance", null);
        Game.setStatic(ActivityLifecycleHelper.class, "sInstance", null);
        // Tests turn these flags off, so they go back to true; with them on, the native ad is the
        // one that loads at once.
        LDFirebaseHelper.m_bNativeInterstitialAvaible = true;
        LDFirebaseHelper.m_bNativeRVAvaible = true;
        NativeCore.received.clear();
        FirebaseAnalytics.events.clear();
    }

    /**
     * Moves only the looper clock, running tasks that fall due, without sleeping, so
     * java.util.Timer work does not run here.
     */
    static void idleFor(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** The native ad's dialog, if one shows. */
    static Dialog nativeAd() {
        // A closed dialog stays the latest one, so isShowing decides; after close() this returns
        // null.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /**
     * Child 0 of the ad view is the title TextView and child 1 is the close control that close()
     * clicks.
     */
    static ViewGroup adView(Dialog d) {
        return (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
    }

    static void close(Dialog d) {
        adView(d).getChildAt(1).performClick();
        // The idle runs the posted dismissal work, so the dismiss callbacks are recorded before
        // the caller checks them.
        Game.idle();
    }

    /** content_type and value of each OnPaidEvent sent to Firebase. */
    static List<String> paid() {
        List<String> out = new ArrayList<>();
        for (FirebaseAnalytics.LoggedEvent e : FirebaseAnalytics.events) {
            if (e.name.equals("OnPaidEvent")) {
                out.add(e.params.getString("content_type") + " " + e.params.getDouble("value"));
            }
        }
        return out;
    }

    @Test
    public void interstitial() {
        LDJniHelper.initInterstitalAd();
        Game.idle(); // the native ad loads at once, the normal one 2 s later
        // Right after init only the native interstitial is ready; the level-begin slot reports -2
        // and cannot show.
        assertTrue(LDJniHelper.isInterstitialAdAvailable());
        assertFalse(LDJniHelper.isLevelBeginInterstitialAdAvailable());
        assertEquals(-2, LDJniHelper.interstitialLevelbeginErrorCode());
        assertFalse(LDJniHelper.showInterstitialLevelBeginAd());
        idleFor(2000);

        // The native ad shows first, as a dialog; the stored price 5000.0 and the paid value 0.005
        // match 5000 / 1,000,000, the same scaling that turns 1500000 into 1.5 in
        // LDFirebaseHelperTest.
        assertTrue(LDJniHelper.showInterstitialAd());
        Game.idle();
        Dialog d = nativeAd();
        assertNotNull(d);
        assertEquals("5000.0", NativeCore.settings.getProperty("getAdPriceInterNative"));
        assertEquals(asList("Interstitial 0.005"), paid());
        assertEquals(asList("TaichiUserRevenue(0.005)"), NativeCore.received);
        close(d);
        assertNull(nativeAd());

        assertTrue(LDJniHelper.showInterstitialAd()); // the normal ad
        Game.idle();
        // The normal ad opens no dialog; the second paid event proves it showed, and with both
        // used none is left.
        assertNull(nativeAd());
        assertEquals("5000.0", NativeCore.settings.getProperty("getAdPriceInter"));
        assertEquals(2, paid().size());
        assertFalse(LDJniHelper.isInterstitialAdAvailable());

        LDFirebaseHelper.m_bNativeInterstitialAvaible = false; // normal ads only
        // With native ads off the level-begin slot loads a normal ad, shows it once and is then
        // empty.
        LDJniHelper.prepareInsterstitialLevelBeginAd();
        Game.idle();
        assertEquals(-2, LDJniHelper.interstitialErrorCode());
        assertTrue(LDJniHelper.isLevelBeginInterstitialAdAvailable());
        assertTrue(LDJniHelper.showInterstitialLevelBeginAd());
        Game.idle();
        assertFalse(LDJniHelper.isLevelBeginInterstitialAdAvailable());
        assertEquals(3, paid().size());

        idleFor(3000); // the next one loads after the close; it goes with the activity
        assertTrue(LDJniHelper.isInterstitialAdAvailable());
        // Destroying the activity drops the loaded interstitial; after a new level-begin prepare,
        // showInterstitialAd succeeds again.
        Game.controller.pause().stop().destroy();
        assertFalse(LDJniHelper.isInterstitialAdAvailable());
        LDJniHelper.prepareInsterstitialLevelBeginAd();
        Game.idle();
        assertTrue(LDJniHelper.showInterstitialAd());
    }

    @Test
    public void rewardedVideo() {
        // With native rewarded ads off, the normal rewarded video loads and reports
        // videoAdsDidCache(0) within one idle.
        LDFirebaseHelper.m_bNativeRVAvaible = false;
        LDJniHelper.prepareVideoAds();
        Game.idle();
        assertEquals(asList("videoAdsDidCache(0)"), NativeCore.received);
        assertTrue(LDJniHelper.isVideoAdAvailable());
        assertEquals(-2, LDJniHelper.rewardVideoErrorCode());

        NativeCore.received.clear();
        assertTrue(LDJniHelper.showVideoAd());
        Game.idle();
        // One show runs the whole sequence within a single idle: show, revenue, completed,
        // dismiss.
        assertEquals(asList("videoAdsDidShow(0)", "TaichiUserRevenue(0.005)", "videoAdsCompleted(0)", "videoAdsDidDismiss(0)"), NativeCore.received);
        assertEquals("5000.0", NativeCore.settings.getProperty("getAdPriceRV"));
        assertEquals(asList("RewardVideo 0.005"), paid());
        assertFalse(LDJniHelper.isVideoAdAvailable());
        assertFalse(LDJniHelper.showVideoAd());

        NativeCore.received.clear();
        idleFor(3000); // the next one loads 3 s after the close
        assertEquals(asList("videoAdsDidCache(0)"), NativeCore.received);
    }

    @Test
    public void rewardedInterstitial() {
        // An empty id loads nothing and sends no callback.
        Game.setStatic(ActivityLifecycleHelper.class, "sRewardInterstitialId", "");
        LDJniHelper.prepareRewardedInterstitial();
        Game.idle();
        assertFalse(LDJniHelper.isRewardInterstitialAdAvailble());
        assertTrue(NativeCore.received.isEmpty());

        Game.setStatic(ActivityLifecycleHelper.class, "sRewardInterstitialId", null); // the game's id again
        LDJniHelper.prepareRewardedInterstitial();
        Game.idle();
        assertTrue(LDJniHelper.isRewardInterstitialAdAvailble());
        assertTrue(LDJniHelper.showRewardedInterstitialAd());
        Game.idle();
        assertEquals(asList("rewardInterstitialAdsDidCache()", "rewardInterstitialAdsDidShow()",
                "rewardInterstitialAdsCompleted()", "rewardInterstitialAdsDidDismiss()"), NativeCore.received);
        assertFalse(LDJniHelper.isRewardInterstitialAdAvailble());
        // Showing with nothing loaded returns false and adds no callback, so the count stays at
        // four.
        assertFalse(LDJniHelper.showRewardedInterstitialAd());
        Game.idle();
        assertEquals(4, NativeCore.received.size());
    }

    @Test
    public void nativeAdFullScreen() {
        // reset() allowed native rewarded ads, so the native ad loads at once and is the one
        // shown.
        LDJniHelper.prepareVideoAds();
        Game.idle(); // the native ad loads at once, the rewarded one 3 s later
        assertEquals(asList("videoAdsDidCache(0)"), NativeCore.received);

        assertTrue(LDJniHelper.showVideoAd());
        Game.idle();
        Dialog d = nativeAd();
        assertNotNull(d);
        assertEquals("Test Ad", ((TextView) adView(d).getChildAt(0)).getText().toString());
        assertEquals("5000.0", NativeCore.settings.getProperty("getAdPriceRVNative"));
        assertEquals(asList("RewardVideo 0.005"), paid());
        close(d);
        assertNull(nativeAd());
        // After the close the native ad sends the same sequence as the rewarded video, following
        // the earlier cache callback.
        assertEquals(asList("videoAdsDidCache(0)", "videoAdsDidShow(0)", "TaichiUserRevenue(0.005)",
                "videoAdsCompleted(0)", "videoAdsDidDismiss(0)"), NativeCore.received);
    }
}
