/*
 * Drives the banner ad calls the native game makes through LDJniHelper and checks three things:
 * the calls the game gets back, the analytics events logged, and the config the banner helper
 * parsed. Each test launches with an empty temporary properties file as remote config's source and
 * marks Mobile Ads as ready. serve writes a banner line into that file, fetches and activates it,
 * then drops the banner helper singleton so the next banner call builds a helper from the new
 * values. received idles the main looper and drains NativeCore.received, so each assertion sees
 * only the calls since the last drain. pass advances the looper clock so timed refreshes fire
 * without real waiting.
 */
package com.belvirex.Solitaire;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import engine.NativeCore;
import testing.Game;

/** Job 3 (the banner, as the game shows it) and the banner config that remote config gives. */
@RunWith(RobolectricTestRunner.class)
public class AdmobBannerTest {
    private Solitaire activity;

    @Before
    public void launch() throws Exception {
        // The file starts empty, so the first remote config read finds no banner key; its path
        // reaches remote config through the system property set before the launch.
        File file = File.createTempFile("banner", ".properties");
        file.deleteOnExit();
        System.setProperty("firebase.remoteconfig.file", file.getPath());
        activity = Game.launch();
        Game.idle();
        // Mobile Ads reported ready (job 1 covers that start).
        Game.setStatic(ActivityLifecycleHelper.class, "sMobileAdsReady", true);
    }

    /** Puts the banner config (null: none) on remote config's server, fetches it, and starts a new banner helper. */
    private static void serve(String json) throws Exception {
        // A null config writes an empty file, not an empty value, so the key is missing
        // altogether; the config test expects that to give the same defaults as text that is not
        // JSON.
        Files.write(new File(System.getProperty("firebase.remoteconfig.file")).toPath(),
                (json == null ? "" : "LDCollapsibleBanner=" + json).getBytes());
        LDFirebaseHelper.remoteConfigFetchAndActivate();
        Game.idle();
        // Clearing the singleton makes the next banner call create a helper that reads the config
        // just fetched, instead of keeping the previous one.
        Game.setStatic(LDAdmobBannerHelper.class, "instance", null);
        // Cleared after the fetch so that the fetch's own calls and events never show up in a
        // test's assertions.
        NativeCore.received.clear();
        FirebaseAnalytics.events.clear();
    }

    private static String received() {
        Game.idle();
        // The list's toString gives the bracketed, comma-separated form the assertions compare
        // against, for example "[]" when nothing arrived.
        String calls = NativeCore.received.toString();
        NativeCore.received.clear();
        return calls;
    }

    private static void pass(int seconds) {
        // idleFor moves the main looper's clock forward and runs each posted task that falls due
        // within the span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void bannerShowsMovesAndDismisses() throws Exception {
        // Remote config's own 10 s read (it sets the result flag too) is done before the flag is cleared here.
        for (int i = 0; i < 200 && LDFirebaseHelper.m_AdResetHours == 0; i++) Game.run(100);
        serve(null);
        // With the result flag cleared the first show does nothing, as the "[]" assertion after it
        // checks; the next fetch sets the flag again.
        Game.setStatic(LDFirebaseHelper.class, "m_bIsDidReceiveResult", false);
        LDJniHelper.showBannerAd();
        assertEquals("[]", received());
        LDFirebaseHelper.remoteConfigFetchAndActivate();
        Game.idle();
        NativeCore.received.clear();

        LDJniHelper.showBannerAd();
        // The screen is 470 px high and the banner 50 px: the game gets the origin and the room above the banner.
        assertEquals("[setBannerAdHeightInternal(0.0, 420.0), postWillShowBannerAdNotification(), TaichiUserRevenue(0.005)]", received());
        assertTrue(LDJniHelper.isDisplayingBannerAd());
        // The paid callback logs one analytics event whose value, 0.005, is the same revenue that
        // was passed to the game.
        FirebaseAnalytics.LoggedEvent paid = FirebaseAnalytics.events.get(0);
        assertEquals("OnPaidEvent Banner 0.005", paid.name + " " + paid.params.getString("content_type") + " " + paid.params.getDouble("value"));

        // A given offset of 300 becomes the banner origin, while the room reported stays 420.
        LDJniHelper.showBannerAd(300f);
        assertEquals("[setBannerAdHeightInternal(300.0, 420.0), postWillShowBannerAdNotification()]", received());
        // With two arguments no height is reported, only the show notification.
        LDJniHelper.showBannerAd(10f, 300f);
        assertEquals("[postWillShowBannerAdNotification()]", received());
        LDJniHelper.showBannerAdOnBottom();
        // Bottom placement puts the origin at 470 − 50 = 420, which equals the room, and the view
        // with id 1000 gets the same 420 as top padding.
        assertEquals("[setBannerAdHeightInternal(420.0, 420.0), postWillShowBannerAdNotification()]", received());
        assertEquals(420, activity.findViewById(1000).getPaddingTop());

        LDJniHelper.dismissBannerAd();
        assertEquals("[postWillDismissBannerAdNotification()]", received());
        assertFalse(LDJniHelper.isDisplayingBannerAd());
        LDJniHelper.showBannerAd(420f);
        // After a dismiss, a new show loads afresh and reports revenue again.
        assertTrue(received().contains("TaichiUserRevenue"));
    }

    @Test
    public void customBannerRefreshesOnItsTimerWhileTheGameRuns() throws Exception {
        serve("{\"type\":\"adaptive\",\"refresh_rate_sec\":30}");
        LDJniHelper.showBannerAd();
        assertTrue(received().contains("TaichiUserRevenue"));
        // With a 30 s refresh rate, 29 s bring nothing and the 30th second brings a new load with
        // its revenue.
        pass(29);
        assertEquals("[]", received());
        pass(1);
        assertTrue(received().contains("TaichiUserRevenue"));

        // While paused, 60 s pass with no refresh; after resume a full 30 s period brings one
        // again.
        activity.onPause();
        pass(60);
        assertEquals("[]", received());
        activity.onResume();
        pass(30);
        assertTrue(received().contains("TaichiUserRevenue"));

        // Destroy hides the banner and stops its timer, so a further 60 s bring no load.
        activity.onDestroy();
        assertFalse(LDJniHelper.isDisplayingBannerAd());
        pass(60);
        assertEquals("[]", received());
    }

    @Test
    public void bannerConfigFromRemoteConfig() throws Exception {
        // Each pair holds the served value and the expected "type unit refresh cbInterval" line: a
        // missing or unparseable config gives AdaptiveAutoRefresh, admob-banner, 20 and 300; an
        // unknown type falls back to Adaptive; a unit id alone keeps the default type.
        String[][] cases = {
                {null, "AdaptiveAutoRefresh admob-banner 20 300"},
                {"not json", "AdaptiveAutoRefresh admob-banner 20 300"},
                {"{\"type\":\"adaptive\"}", "Adaptive admob-banner 20 300"},
                {"{\"type\":\"sticky\"}", "Adaptive admob-banner 20 300"},
                {"{\"type\":\"adaptive_auto\",\"refresh_rate_sec\":45}", "AdaptiveAutoRefresh admob-banner 45 300"},
                {"{\"type\":\"collapsible_bottom\",\"ad_unit_id\":\"cb\",\"refresh_rate_sec\":45,\"cb_fetch_interval_sec\":60}",
                        "CollapsibleBottom cb 45 60"},
                {"{\"ad_unit_id\":\"cb\"}", "AdaptiveAutoRefresh cb 20 300"},
        };
        // config is a private field, so it is read by reflection from the current helper instance.
        Field field = LDAdmobBannerHelper.class.getDeclaredField("config");
        field.setAccessible(true);
        for (String[] c : cases) {
            serve(c[0]);
            LDJniHelper.showBannerAd();
            Game.idle();
            LDAdmobBannerHelper.AdConfig config = (LDAdmobBannerHelper.AdConfig) field.get(LDAdmobBannerHelper.getInstance());
            // The served value is the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], config.adType + " " + config.adUnitId + " " + config.refreshRateSec + " " + config.cbFetchIntervalSec);
        }
    }
}
