package com.belvirex.Solitaire;

import static com.belvirex.Solitaire.FullScreenAdsTest.close;
import static com.belvirex.Solitaire.FullScreenAdsTest.idleFor;
import static com.belvirex.Solitaire.FullScreenAdsTest.nativeAd;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.ads.FullScreenContentCallback;

import engine.NativeCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import testing.Game;

/** The rules of the interstitial queue and the rewarded waterfall, driven on the looper clock. */
@RunWith(RobolectricTestRunner.class)
public class AdWaterfallTest {
    @Before
    public void start() {
        Game.setStatic(LDFirebaseHelper.class, "__DidInitRemoteConfig", true); // no remote-config timer
        FullScreenAdsTest.reset();
    }

    /** ms until the looper's next task, -1 for none. */
    private static long next() {
        long at = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
        return at == 0 ? -1 : at - SystemClock.uptimeMillis();
    }

    /** Shows the ad held in owner's field, then reports its dismissal at once, ahead of its reward. */
    private static void dismissBeforeReward(Object owner, String adField) throws ReflectiveOperationException {
        Field f = owner.getClass().getDeclaredField(adField);
        f.setAccessible(true);
        Object ad = f.get(owner);
        assertTrue(owner instanceof RewardVideoAds ? ((RewardVideoAds) owner).showAd() : ((ActivityLifecycleHelper) owner).showRewardedInterstitial());
        f = ad.getClass().getDeclaredField("fullScreenContentCallback");
        f.setAccessible(true);
        FullScreenContentCallback callback = (FullScreenContentCallback) f.get(ad);
        f.set(ad, null); // the ad's own dismissal is not reported again
        callback.onAdDismissedFullScreenContent();
        Game.idle();
    }

    @Test
    public void queueIsOrderedByPriceOnceBothAreKnown() {
        for (String nativePrice : asList("5000", "2000")) {
            NativeCore.settings.setProperty("getAdPriceInterNative", nativePrice);
            NativeCore.settings.setProperty("getAdPriceInter", "3000");
            Game.setStatic(InterstitialAdHelper.class, "instance", null);
            Game.launch();
            InterstitialAdHelper ads = InterstitialAdHelper.getInstance();
            ads.requestInterstitial(0);
            idleFor(2000);
            assertTrue(ads.tryShowInterstitial());
            Game.idle();
            assertEquals(nativePrice.equals("5000"), nativeAd() != null); // the dearer one first
            if (nativeAd() != null) close(nativeAd());
            assertTrue(ads.tryShowInterstitial()); // then the other
            Game.idle();
            assertEquals(nativePrice.equals("2000"), nativeAd() != null);
        }
    }

    @Test
    public void failedLoadsBackOff10To40sThenStop() {
        Game.launch();
        LDFirebaseHelper.m_bNativeInterstitialAvaible = false;
        NativeCore.settings.setProperty("getDefaultAdmobInterstitialID", "");
        InterstitialAdHelper.getInstance().requestInterstitial(0);
        Game.idle();
        assertEquals(1, LDJniHelper.interstitialErrorCode());
        for (long delay : new long[] {10000, 20000, 40000}) {
            assertEquals(delay, next());
            idleFor(delay);
        }
        assertEquals(-1, next()); // no retry after the 4th failure
        assertFalse(LDJniHelper.isInterstitialAdAvailable());
    }

    @Test
    public void lowEndInterstitialLoadsOneAtATimeAndWrapsRound() {
        Game.launch(64);
        NativeCore.settings.setProperty("getAdmobDefaultNativeIntID", "");
        InterstitialAdHelper ads = InterstitialAdHelper.getInstance();
        ads.requestInterstitial(0);
        Game.idle(); // the native ad fails: the normal one is next
        assertFalse(ads.tryShowInterstitial());
        idleFor(1900);
        assertFalse(LDJniHelper.isInterstitialAdAvailable());
        idleFor(100);
        assertTrue(LDJniHelper.isInterstitialAdAvailable());
        assertEquals(-1, next()); // no native retry meanwhile
        assertTrue(ads.tryShowInterstitial());
        Game.idle(); // closed: 3 s later round to the native ad, which fails, then the normal one
        idleFor(3000);
        assertFalse(LDJniHelper.isInterstitialAdAvailable());
        idleFor(2000);
        assertTrue(ads.tryShowInterstitial());
    }

    @Test
    public void lowEndWaterfallWrapsAndResetsAfterFourFailures() {
        Game.launch(64);
        NativeCore.settings.setProperty("getAdmobDefaultVideoNativeID", "");
        NativeCore.settings.setProperty("getDefaultAdmobVideoID", "");
        RewardVideoAds ads = RewardVideoAds.getInstance();
        ads.scheduleLoad(0);
        Game.idle(); // native fails
        assertEquals(-2, LDJniHelper.rewardVideoErrorCode());
        assertEquals(2000, next());
        idleFor(2000); // rewarded fails
        assertEquals(1, LDJniHelper.rewardVideoErrorCode());
        idleFor(2000); // native again, then rewarded: the 4th failure
        idleFor(2000);
        assertEquals(-1, next());
        assertFalse(ads.showAd()); // the index is past the list: a load from the first slot is scheduled
        assertEquals(2000, next());

        Game.setStatic(RewardVideoAds.class, "defaultVideoId", "admob-video");
        NativeCore.received.clear();
        ads.scheduleLoad(0); // native fails, counted afresh, so the rewarded one follows
        Game.idle();
        assertEquals(2000, next());
        idleFor(2000);
        assertEquals(asList("videoAdsDidCache(0)"), NativeCore.received);
        ads.scheduleLoad(0); // one at a time: nothing more
        assertEquals(-1, next());
        assertTrue(ads.showAd());
        Game.idle();
        assertEquals(4, NativeCore.received.size()); // cache, show, completed, dismissed
        assertEquals("videoAdsDidDismiss(0)", NativeCore.received.get(3));
        idleFor(3000); // wraps to the native slot, which fails, then the rewarded one
        idleFor(2000);
        assertEquals("videoAdsDidCache(0)", NativeCore.received.get(4));
    }

    @Test
    public void completionIsSentOnceWhicheverOfRewardAndDismissalComesFirst() throws Exception {
        Game.launch();
        LDFirebaseHelper.m_bNativeRVAvaible = false;
        RewardVideoAds ads = RewardVideoAds.getInstance();
        ads.scheduleLoad(0);
        Game.idle();
        dismissBeforeReward(ads, "rewardedAd");
        assertEquals(asList("videoAdsDidCache(0)", "videoAdsDidDismiss(0)", "videoAdsCompleted(0)"), NativeCore.received);

        Game.setStatic(ActivityLifecycleHelper.class, "sMobileAdsReady", true);
        ActivityLifecycleHelper helper = ActivityLifecycleHelper.getInstance();
        helper.loadRewardedInterstitial();
        Game.idle();
        NativeCore.received.clear();
        dismissBeforeReward(helper, "rewardedInterstitialAd");
        assertEquals(asList("rewardInterstitialAdsDidDismiss()", "rewardInterstitialAdsCompleted()"), NativeCore.received);
    }

    @Test
    public void pausedTimersWaitOnlyTheRestAfterResume() {
        Solitaire game = Game.launch();
        RewardVideoAds.getInstance().scheduleLoad(0); // native now, rewarded in 3 s
        Game.idle();
        idleFor(1000);
        ActivityLifecycleHelper.getInstance().onPause(game);
        idleFor(10000);
        assertEquals(asList("videoAdsDidCache(0)"), NativeCore.received);
        ActivityLifecycleHelper.getInstance().onResume(game);
        assertEquals(2000, next());
        idleFor(2000);
        assertEquals(asList("videoAdsDidCache(0)", "videoAdsDidCache(0)"), NativeCore.received);
    }
}
