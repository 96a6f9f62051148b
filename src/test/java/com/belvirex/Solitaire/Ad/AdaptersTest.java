/*
 * Creates mediation adapter classes by name and drives them with proxy callbacks that log every
 * call into heard, then compares that log once queued work has run. Interstitial adapters 3 to 9
 * and rewarded adapters 2 to 12 must load and show with a fixed sequence of callbacks. An empty
 * unit id, or a bundle without one, fails with error code 1. initialize fails with the application
 * context or with only an interstitial configuration, and succeeds with an activity and a rewarded
 * configuration.
 */
package com.belvirex.Solitaire.Ad;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import testing.Game;

/** The mediation adapters, created and called as the Mobile Ads SDK does. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /**
     * Call log in arrival order; expect() compares it and then clears it.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity game;

    @Before
    public void start() {
        game = Game.launch();
    }

    /** A callback of the given type that records each call (an error with its code, the loaded ad's class). */
    private <T> T ear(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            // Null for methods without arguments, and only the first argument is looked at.
            Object arg = a == null ? null : a[0];
            // A failure with AdError code 1 is logged as "onAdFailedToLoad 1", and a success
            // carrying a rewarded ad is logged as "onSuccess" plus that ad's simple class name.
            heard.add(m.getName() + (arg instanceof AdError ? " " + ((AdError) arg).getCode()
                    : arg instanceof MediationRewardedAd ? " " + arg.getClass().getSimpleName() : ""));
            // onSuccess must return the rewarded callback the adapter will use, so returning
            // another proxy also records the show events in the same log.
            return m.getName().equals("onSuccess") ? ear(MediationRewardedAdCallback.class) : null;
        }));
    }

    private void expect(String... calls) {
        // Runs after Game.idle so that callbacks posted for later are in heard before the
        // comparison.
        Game.idle();
        assertEquals(Arrays.asList(calls), heard);
        heard.clear();
    }

    private static Object adapter(String kind, int n) throws Exception {
        // For example, kind "Interstitial" and n 3 name LDAdmobCustomEventInterstitial_Admob3,
        // built through its no-argument constructor.
        return Class.forName("com.belvirex.Solitaire.Ad.LDAdmobCustomEvent" + kind + "_Admob" + n).newInstance();
    }

    private static Bundle unit(String id) {
        Bundle bundle = new Bundle();
        // The rewarded adapters read the unit id from this key; an empty Bundle makes the load
        // fail with code 1.
        bundle.putString("parameter", id);
        return bundle;
    }

    @SuppressWarnings("unchecked")
    private void loadRewarded(Adapter adapter, Bundle parameters) {
        adapter.loadRewardedAd(new MediationRewardedAdConfiguration(game, parameters), ear(MediationAdLoadCallback.class));
    }

    @Test
    public void interstitialLoadsAndShows() throws Exception {
        for (int n = 3; n <= 9; n++) {
            CustomEventInterstitial adapter = (CustomEventInterstitial) adapter("Interstitial", n);
            adapter.requestInterstitialAd(game, ear(CustomEventInterstitialListener.class), "unit", null, null);
            expect("onAdLoaded");
            adapter.showInterstitial();
            expect("onAdOpened", "onAdClosed");
        }
    }

    @Test
    public void rewardedLoadsAndShows() throws Exception {
        for (int n = 2; n <= 12; n++) {
            Adapter adapter = (Adapter) adapter("RewardedVideo", n);
            loadRewarded(adapter, unit("unit"));
            // The logged class name must equal the adapter's, so the adapter is itself the
            // rewarded ad it hands to onSuccess.
            expect("onSuccess " + adapter.getClass().getSimpleName());
            ((MediationRewardedAd) adapter).showAd(game);
            // The show events come in this order through the callback returned from onSuccess.
            expect("onAdOpened", "onVideoStart", "onVideoComplete", "onUserEarnedReward", "onAdClosed");
        }
    }

    @Test
    public void failedLoadReachesCallback() throws Exception {
        ((CustomEventInterstitial) adapter("Interstitial", 3))
                .requestInterstitialAd(game, ear(CustomEventInterstitialListener.class), "", null, null);
        expect("onAdFailedToLoad 1");
        // No "parameter" entry here, so there is no unit id.
        loadRewarded((Adapter) adapter("RewardedVideo", 2), new Bundle());
        expect("onFailure 1");
    }

    @Test
    public void initializeNeedsAnActivityAndARewardedConfiguration() throws Exception {
        for (int n = 2; n <= 12; n++) {
            Adapter adapter = (Adapter) adapter("RewardedVideo", n);
            InitializationCompleteCallback callback = ear(InitializationCompleteCallback.class);
            // The application context, not an activity, is refused.
            adapter.initialize(game.getApplication(), callback, Collections.emptyList());
            // An activity with only an interstitial configuration is refused as well.
            adapter.initialize(game, callback, Collections.singletonList(
                    new MediationConfiguration(AdFormat.INTERSTITIAL, unit("unit"))));
            adapter.initialize(game, callback, Collections.singletonList(
                    new MediationConfiguration(AdFormat.REWARDED, unit("unit"))));
            // One callback serves all three calls, so the log holds their results in call order.
            expect("onInitializationFailed", "onInitializationFailed", "onInitializationSucceeded");
        }
    }
}
