/*
 * Launching Solitaire registers it as the shared instance, creates the analytics instance and
 * starts remote config, whose AdResetHours answers 24 at once.
 */
package com.belvirex.Solitaire;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Game;

@RunWith(RobolectricTestRunner.class)
/** Issue 2: the start. Remote config answers its defaults once initRemoteConfig has run. */
public class StartTest {
    @Test
    public void launchMakesSharedInstanceAndStartsRemoteConfig() {
        Solitaire game = Game.launch();
        assertSame(game, Solitaire.sharedInstance());
        assertNotNull(LDFirebaseHelper.getFirebaseAnalytics());
        // The value is read straight after launch, before any idle lets posted work run.
        assertEquals(24, LDFirebaseHelper.getIntFirebaseRemoteConfig(LDFirebaseHelper.kAdResetHours));
    }
}
