/*
 * Checks that the game's two pay-event calls reach AppsFlyer as one purchase event and one plain
 * named event, and that neither is sent when the game's AppsFlyer setting is false.
 */
package com.belvirex.Solitaire;

import static org.junit.Assert.*;

import com.appsflyer.AppsFlyerLib;

import engine.NativeCore;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testing.Game;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerHelperTest {

    @Test
    public void payEventsReachAppsFlyer() {
        Game.launch();
        AppsFlyerLib.events.clear();
        // The priced call becomes af_purchase carrying revenue, content id and USD; the unpriced
        // one is sent under its own name with an empty value map.
        LDJniHelper.trackPayEvnts("coins_small", 0.99f);
        LDJniHelper.normalTrackPayEvent("level_10");
        Game.idle();
        assertEquals("appsflyer-dev-key", AppsFlyerLib.devKey);
        assertEquals(2, AppsFlyerLib.events.size());
        assertEquals("af_purchase", AppsFlyerLib.events.get(0).name);
        assertEquals(Map.of("af_revenue", 0.99f, "af_content_id", "coins_small", "af_currency", "USD"),
                AppsFlyerLib.events.get(0).values);
        assertEquals("level_10", AppsFlyerLib.events.get(1).name);
        assertEquals(Map.of(), AppsFlyerLib.events.get(1).values);
    }

    @Test
    public void nothingIsSentWhenTheGameDisablesAppsFlyer() {
        Game.launch();
        AppsFlyerLib.events.clear();
        // The setting is restored in finally because NativeCore.settings is shared by every later
        // test.
        NativeCore.settings.setProperty("getAppsFlyerEnable", "false");
        try {
            LDJniHelper.trackPayEvnts("coins_small", 0.99f);
            LDJniHelper.normalTrackPayEvent("level_10");
            Game.idle();
        } finally {
            NativeCore.settings.setProperty("getAppsFlyerEnable", "true");
        }
        assertTrue(AppsFlyerLib.events.isEmpty());
    }
}
