/*
 * Robolectric tests of the Firebase helper: its remote-config getters, the flags a timer copies
 * from them, the analytics events it logs and the revenue callback sent to the game. Remote config
 * is fed from a properties file whose path the system property FILE holds; server() writes it once
 * for the class. events() returns the logged events and clears them, so each call sees only what
 * came after the one before. Each test launches the game itself, since some must first change the
 * init flag or the file path.
 */
package com.belvirex.Solitaire;

import static org.junit.Assert.*;

import com.google.firebase.analytics.FirebaseAnalytics;

import engine.NativeCore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testing.Game;

@RunWith(RobolectricTestRunner.class)
public class LDFirebaseHelperTest {
    /**
     * Name of the system property the fetch reads its file path from; pointing it elsewhere makes
     * a fetch fail.
     */
    static final String FILE = "firebase.remoteconfig.file";

    @BeforeClass
    public static void server() throws Exception {
        Path f = Files.createTempFile("rc", ".properties");
        // Big is 4294967301, that is 2^32 + 5, so narrowing to int gives 5; Native_RV_Avaible=no
        // is expected to read as false.
        Files.writeString(f, "RUBannerRefreshTime=7\nNative_Interstitial_Avaible=false\nNative_RV_Avaible=no\n"
                + "AdResetHours=3\nAdKVEnable=true\nLDCollapsibleBanner=top\nPi=3.14159265358979\nBig=4294967301\n");
        System.setProperty(FILE, f.toString());
    }

    /** Launches the game and lets its start finish, then clears what the game and Firebase received. */
    static void start() {
        // Game.launch clears received before the launch, so clearing again after the idle drops
        // what the start sent; events() is called here only to clear.
        Game.launch();
        Game.idle();
        NativeCore.received.clear();
        events();
    }

    /** The events logged since the last clear, as name{sorted params}. */
    static List<String> events() {
        List<String> out = new ArrayList<>();
        for (FirebaseAnalytics.LoggedEvent e : FirebaseAnalytics.events) {
            // A TreeMap sorts the params by key, so the string name{k=v, ...} does not depend on
            // the order they were put in.
            TreeMap<String, Object> m = new TreeMap<>();
            for (String k : e.params.keySet()) m.put(k, e.params.get(k));
            out.add(e.name + m);
        }
        FirebaseAnalytics.events.clear();
        return out;
    }

    @Test
    public void remoteConfigFetchesThenTimerReadsFlags() {
        // With the init flag reset, the launch fetches, reports firebaseRemoteConfig() and starts
        // the 10 s timer.
        Game.setStatic(LDFirebaseHelper.class, "__DidInitRemoteConfig", false);
        Game.launch();
        Game.idle();
        assertTrue(NativeCore.received.contains("firebaseRemoteConfig()"));
        assertEquals(7, LDFirebaseHelper.getIntFirebaseRemoteConfig("RUBannerRefreshTime"));
        // LevelPkgStartLevel and LevelPkgAutoShow are not in the file, so 25 and true come from
        // the defaults; Pi narrows to the float 3.1415927.
        assertEquals(25, LDFirebaseHelper.getIntFirebaseRemoteConfig("LevelPkgStartLevel"));
        assertTrue(LDFirebaseHelper.getBooleanFirebaseRemoteConfig("AdKVEnable"));
        assertTrue(LDFirebaseHelper.getBooleanFirebaseRemoteConfig("LevelPkgAutoShow"));
        assertEquals("top", LDFirebaseHelper.getStringRemoteConfig("LDCollapsibleBanner"));
        assertEquals(3.1415927f, LDFirebaseHelper.getFloatFirebaseRemoteConfig("Pi"), 0f);

        // The flag is cleared and 10.5 s of real and looper time pass, so the timer fires and
        // copies the fetched values into the static fields below.
        LDFirebaseHelper.m_bIsDidReceiveResult = false;
        Game.run(10500);
        Game.idle();
        assertTrue(LDFirebaseHelper.m_bIsDidReceiveResult);
        assertEquals(7, LDFirebaseHelper.m_YandexBannerRefreshTime);
        assertFalse(LDFirebaseHelper.m_bNativeInterstitialAvaible);
        assertFalse(LDFirebaseHelper.m_bNativeRVAvaible);
        assertEquals(3, LDFirebaseHelper.m_AdResetHours);
        assertTrue(LDFirebaseHelper.m_isAdKVEnable);
    }

    @Test
    public void gettersNarrowAndFallBackAndFailedFetchIsNotReported() {
        Game.launch();
        Game.idle();
        assertEquals(5, LDFirebaseHelper.getIntFirebaseRemoteConfig("Big"));
        // Null keys give 0, false, null and 0f instead of throwing.
        assertEquals(0, LDFirebaseHelper.getIntFirebaseRemoteConfig(null));
        assertFalse(LDFirebaseHelper.getBooleanFirebaseRemoteConfig(null));
        assertNull(LDFirebaseHelper.getFireBaseRemoteConfig(null));
        assertEquals(0f, LDFirebaseHelper.getFloatFirebaseRemoteConfig(null), 0f);

        String file = System.getProperty(FILE);
        // A missing file makes the fetch fail: the result flag is still set but no
        // firebaseRemoteConfig() is sent; the path is restored before the asserts so later tests
        // read the file even if one fails.
        System.setProperty(FILE, file + ".missing");
        NativeCore.received.clear();
        LDFirebaseHelper.m_bIsDidReceiveResult = false;
        LDFirebaseHelper.remoteConfigFetchAndActivate();
        Game.idle();
        System.setProperty(FILE, file);
        assertTrue(LDFirebaseHelper.m_bIsDidReceiveResult);
        assertFalse(NativeCore.received.contains("firebaseRemoteConfig()"));

        // Before init: no Remote Config, no analytics.
        Game.setStatic(LDFirebaseHelper.class, "mFirebaseRemoteConfig", null);
        // With both statics nulled the getters fall back to empty values and posted events are
        // dropped.
        Game.setStatic(LDFirebaseHelper.class, "mFirebaseAnalytics", null);
        assertEquals(0, LDFirebaseHelper.getIntFirebaseRemoteConfig("RUBannerRefreshTime"));
        assertFalse(LDFirebaseHelper.getBooleanFirebaseRemoteConfig("AdKVEnable"));
        assertNull(LDFirebaseHelper.getStringRemoteConfig("LDCollapsibleBanner"));
        assertEquals(0f, LDFirebaseHelper.getFloatFirebaseRemoteConfig("Pi"), 0f);
        // Clears the list so the next events() shows only what the dropped post produced.
        events();
        LDJniHelper.postFirebaseEvents("dropped");
        Game.idle();
        assertEquals(List.of(), events());
        // Marks remote config as not started, so a later launch runs its start again.
        Game.setStatic(LDFirebaseHelper.class, "__DidInitRemoteConfig", false);
    }

    @Test
    public void analyticsEventsReachFirebase() {
        start();
        LDFirebaseHelper.firebasePurchasedLevel(12);
        // Mode 1 puts Level7 under character and level with score -1; eventRules shows mode 2
        // moving it to score with level -1.
        LDFirebaseHelper.firebasePostScore(7, 1);
        LDFirebaseHelper.firebaseAppsFlyerEvents("L3", "camp");
        LDFirebaseHelper.firebasePostEvents("evA");
        LDJniHelper.postFirebaseEvents("evB");
        LDFirebaseHelper.levelStart("L1");
        LDFirebaseHelper.levelEnd("L1", 1);
        LDFirebaseHelper.events("evC");
        LDFirebaseHelper.multipleEvents("key", "content");
        LDFirebaseHelper.spendVirtualCurrency("coins", 30);
        LDFirebaseHelper.earnVirtualCurrency("gems", 4);
        LDFirebaseHelper.selectContent("type", "item");
        LDFirebaseHelper.postUserTotalRevenue("total", 2.5f);
        // 1500000 becomes 1.5 and type 3 names RewardVideo; each paid call logs OnPaidEvent and
        // ad_impression and sends the revenue callback.
        LDFirebaseHelper.onPaidEventUserLTV(1500000, "EUR", 3);
        // Cleared so the consent list holds only what the next call sets.
        FirebaseAnalytics.consents.clear();
        LDFirebaseHelper.sendContentGoogleAnalytics(true, false, true, false);
        Game.idle();
        assertEquals(Arrays.asList(
                "unlock_achievement{achievement_id=Level12}",
                "post_score{character=Level7, level=Level7, score=-1}",
                "AppsFlyer_MediaSource_Android{campaign=camp, media_source=L3}",
                "evA{}", "evB{}",
                "level_start{level_name=L1}",
                "level_end{Level_Success=L1, level_name=L1, success=1}",
                "evC{levelId=evC}",
                "key{EventContent=content}",
                "spend_virtual_currency{item_name=coins, value=30.0, virtual_currency_name=coins}",
                "earn_virtual_currency{item_name=gems, value=4.0, virtual_currency_name=gems}",
                "select_content{content_type=type, item_id=item}",
                "total{currency=USD, value=2.5}",
                "OnPaidEvent{content_type=RewardVideo, currency=EUR, value=1.5}",
                "ad_impression{content_type=RewardVideo, currency=EUR, value=1.5}"), events());
        assertEquals(List.of("TaichiUserRevenue(1.5)"), NativeCore.received);
        // The regex strips the list's leading [ and trailing ] so the one recorded consent map
        // compares as its own string.
        assertEquals("{AD_STORAGE=DENIED, ANALYTICS_STORAGE=GRANTED, AD_USER_DATA=GRANTED, AD_PERSONALIZATION=DENIED}",
                FirebaseAnalytics.consents.toString().replaceAll("^\\[|\\]$", ""));
    }

    @Test
    public void eventRules() {
        start();
        LDFirebaseHelper.firebasePostScore(7, 2);
        // A success of 0 records the level under Level_Failed instead of Level_Success.
        LDFirebaseHelper.levelEnd("L2", 0);
        // Types 1 and 2 name Banner and Interstitial, while type 9 gets no content_type; 250000
        // gives 0.25, 20 gives 2.0E-5 and 3000000 gives 3.0.
        LDFirebaseHelper.onPaidEventUserLTV(250000, "USD", 1);
        LDFirebaseHelper.onPaidEventUserLTV(20, "USD", 2);
        LDFirebaseHelper.onPaidEventUserLTV(3000000, "USD", 9);
        Game.idle();
        assertEquals(Arrays.asList(
                "post_score{character=Level7, level=-1, score=Level7}",
                "level_end{Level_Failed=L2, level_name=L2, success=0}",
                "OnPaidEvent{content_type=Banner, currency=USD, value=0.25}",
                "ad_impression{content_type=Banner, currency=USD, value=0.25}",
                "OnPaidEvent{content_type=Interstitial, currency=USD, value=2.0E-5}",
                "ad_impression{content_type=Interstitial, currency=USD, value=2.0E-5}",
                "OnPaidEvent{currency=USD, value=3.0}",
                "ad_impression{currency=USD, value=3.0}"), events());
        assertEquals(List.of("TaichiUserRevenue(0.25)", "TaichiUserRevenue(2.0E-5)", "TaichiUserRevenue(3.0)"),
                NativeCore.received);
    }
}
