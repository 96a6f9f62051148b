/*
 * Runs consent and ad start-up the way the native game calls them. initializeAds shows a UMP form
 * for a European locale such as Germany, France or Italy. The resulting choice is pushed to the
 * mediation partners' privacy settings and to Firebase consent, and Mobile Ads starts later on a
 * timer. reset clears ActivityLifecycleHelper's static flags, the consent manager singleton and
 * each partner's recorded privacy state, so every test sees a first start. startAds sets the
 * locale, launches, requests ads and polls until the consent status leaves UNKNOWN; answerForm
 * accepts the latest form; events drains the names of the analytics events.
 */
package com.belvirex.Solitaire;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ironsource.mediationsdk.IronSource;
import com.mbridge.msdk.MBridgeSDK;
import com.unity3d.ads.metadata.MetaData;
import com.vungle.ads.VunglePrivacySettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import engine.NativeCore;
import testing.Game;

/** Job 1 (initializeAds: consent, then ads), job 2 (privacy options), job 4 (video sound) and the consent rules. */
@RunWith(RobolectricTestRunner.class)
public class ConsentFlowTest {
    @Before
    public void reset() {
        // These flags are static and would otherwise carry over from an earlier test in the same
        // run.
        for (String flag : new String[] {"sFormRequested", "sTimerScheduled", "sInitialized", "sMobileAdsReady", "sPrivacyFormShowing"}) {
            Game.setStatic(ActivityLifecycleHelper.class, flag, false);
        }
        Game.setStatic(ActivityLifecycleHelper.class, "sFormCallback", null);
        Game.setStatic(PrivacyConsentManager.class, "sInstance", null);
        // The chained assignment sets all three values to null.
        AppLovinPrivacySettings.hasUserConsent = AppLovinPrivacySettings.doNotSell = VunglePrivacySettings.ccpaStatus = null;
        MBridgeSDK.consentStatus = null;
        MetaData.committed.clear();
        IronSource.metaData.clear();
        FirebaseAnalytics.events.clear();
        FirebaseAnalytics.consents.clear();
        MobileAds.appMuted = false;
    }

    /** Launches in the country given; the game asks for ads; waits for the consent thread's UMP update. */
    private static void startAds(Locale country) {
        // The locale is set before the launch so the consent update sees this country.
        Locale.setDefault(country);
        ConsentInformation info = UserMessagingPlatform.getConsentInformation(Game.launch());
        LDJniHelper.initializeAds();
        // Polls for up to 200 × 100 ms = 20 s, because the consent update runs on its own thread.
        for (int i = 0; i < 200 && info.getConsentStatus() == ConsentInformation.ConsentStatus.UNKNOWN; i++) Game.run(100);
        Game.idle();
    }

    private static void answerForm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
        Game.idle();
    }

    private static String events() {
        List<String> names = new ArrayList<>();
        for (FirebaseAnalytics.LoggedEvent event : FirebaseAnalytics.events) names.add(event.name);
        FirebaseAnalytics.events.clear();
        return names.toString();
    }

    @Test
    public void initializeAdsAsksConsentThenStartsAds() {
        // With sound off in the settings, muting is applied only once the ads have started, as the
        // assertions before and after the wait show.
        NativeCore.settings.setProperty("isVideoAdsSoundEnable", "false");
        startAds(Locale.GERMANY);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertNull(AppLovinPrivacySettings.hasUserConsent);
        answerForm();
        assertTrue(AppLovinPrivacySettings.hasUserConsent);
        assertEquals(Integer.valueOf(1), MBridgeSDK.consentStatus);
        assertEquals(true, MetaData.committed.get("gdpr.consent"));
        // On the GDPR path the sale opt-out stays untouched.
        assertNull(AppLovinPrivacySettings.doNotSell);
        assertEquals("[GDPR_GRANTED]", events());
        assertEquals("[{AD_STORAGE=GRANTED, ANALYTICS_STORAGE=GRANTED, AD_USER_DATA=GRANTED, AD_PERSONALIZATION=GRANTED}]",
                FirebaseAnalytics.consents.toString());
        assertFalse(MobileAds.appMuted);
        // No interstitial is available until the ads start.
        assertFalse(LDJniHelper.isInterstitialAdAvailable());

        // Four seconds after consent the ads have not yet started; waitFor then polls until
        // checkResetAdPrice arrives, and a further 500 ms let muting and the interstitial load
        // finish.
        Game.run(4000);
        assertFalse(got("checkResetAdPrice("));
        waitFor("checkResetAdPrice(");
        Game.run(500);
        assertTrue(MobileAds.appMuted);
        assertTrue(LDJniHelper.isInterstitialAdAvailable());

        // A later start with the consent stored: no form, the status is unchanged so nothing is re-sent, ads start.
        for (int i = 0; i < 200 && LDFirebaseHelper.m_AdResetHours == 0; i++) Game.run(100);
        // Calling reset directly clears the start flags while the UMP consent stored by the first
        // run remains.
        reset();
        NativeCore.received.clear();
        LDJniHelper.initializeAds();
        waitFor("checkResetAdPrice(");
        assertEquals("[checkResetAdPrice(86400.0)]", NativeCore.received.toString());
        // Still the single dialog from the first start.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("[]", events());
    }

    private static boolean got(String call) {
        // Matched by prefix because the call's argument varies.
        return NativeCore.received.stream().anyMatch(c -> c.startsWith(call));
    }

    /** Lets real time pass (up to 20 s) until the game receives the call (the ads' start waits on a Timer). */
    private static void waitFor(String call) {
        for (int i = 0; i < 200 && !got(call); i++) Game.run(100);
    }

    @Test
    public void outsideEeaOptsOutOfSaleWithoutForm() {
        Game.setStatic(ActivityLifecycleHelper.class, "sTimerScheduled", true);
        startAds(Locale.US);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        // Outside the GDPR countries, sale is opted out for each partner, no GDPR consent or event
        // is set, and no privacy options are offered, so showing them opens nothing.
        assertTrue(AppLovinPrivacySettings.doNotSell);
        assertTrue(VunglePrivacySettings.ccpaStatus);
        assertEquals(true, MetaData.committed.get("privacy.consent"));
        assertEquals("true", IronSource.metaData.get("do_not_sell"));
        assertNull(AppLovinPrivacySettings.hasUserConsent);
        assertEquals("[]", events());
        assertFalse(LDJniHelper.isPrivacyOptionsRequired());
        LDJniHelper.showPrivacyOptionsForm();
        Game.idle();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void privacyOptionsFormOpensOnceAndResendsConsent() {
        Game.setStatic(ActivityLifecycleHelper.class, "sTimerScheduled", true);
        startAds(Locale.FRANCE);
        answerForm();
        events();
        assertTrue(LDJniHelper.isPrivacyOptionsRequired());
        LDJniHelper.showPrivacyOptionsForm();
        // Two quick calls open only one options form, for two dialogs in all with the first
        // consent form.
        LDJniHelper.showPrivacyOptionsForm();
        Game.idle();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        answerForm();
        assertEquals("[GDPR_GRANTED]", events());

        // A form error shows a toast and sends no consent; the next call opens the form again, so
        // an error does not block later attempts.
        UserMessagingPlatform.formError = new FormError(FormError.ErrorCode.INVALID_OPERATION, "no form");
        LDJniHelper.showPrivacyOptionsForm();
        Game.idle();
        assertEquals("Privacy settings are not available now.", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", events());
        LDJniHelper.showPrivacyOptionsForm();
        Game.idle();
        assertEquals(3, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void videoSoundReachesMobileAdsOnceReady() {
        Game.launch();
        NativeCore.settings.setProperty("isVideoAdsSoundEnable", "false");
        // Before Mobile Ads is ready the mute setting is not applied; once the ready flag is set
        // the same call mutes.
        LDJniHelper.setVideoAdsSoundEnable(false);
        Game.idle();
        assertFalse(MobileAds.appMuted);
        Game.setStatic(ActivityLifecycleHelper.class, "sMobileAdsReady", true);
        LDJniHelper.setVideoAdsSoundEnable(false);
        Game.idle();
        assertTrue(MobileAds.appMuted);
        NativeCore.settings.setProperty("isVideoAdsSoundEnable", "true");
        LDJniHelper.setVideoAdsSoundEnable(true);
        Game.idle();
        assertFalse(MobileAds.appMuted);
    }

    @Test
    public void purposeConsentStringRules() {
        Locale.setDefault(Locale.ITALY);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Game.launch());
        PrivacyConsentManager consent = PrivacyConsentManager.getInstance();
        // Updating with a null callback caches the consent status before the string rules are
        // checked.
        consent.requestConsentInfo(null);
        Game.idle();
        String[] granted = {"", "1111111", "1111011011", "1111111111"};
        String[] refused = {"0111111111", "11110", "1110111111", "1111110111", "1111111101", "1111111110"};
        // Each string is committed to IABTCF_PurposeConsents and read back at once by
        // hasPurposeConsents.
        for (String s : granted) {
            prefs.edit().putString("IABTCF_PurposeConsents", s).commit();
            assertTrue(s, consent.hasPurposeConsents());
        }
        for (String s : refused) {
            prefs.edit().putString("IABTCF_PurposeConsents", s).commit();
            assertFalse(s, consent.hasPurposeConsents());
        }

        // The status is as cached at the update: an accept changes nothing; a push always re-sends.
        ActivityLifecycleHelper.applyGdprConsent(true);
        assertNull(AppLovinPrivacySettings.hasUserConsent);
        // A user who refuses is refused to the partners and the analytics alike.
        String[][] pushes = {{"0", "[GDPR_DENIED]", "DENIED"}, {"0000000000", "[GDPR_DENIED]", "DENIED"},
                {"1111111110", "[GDPR_DENIED]", "DENIED"}, {"1111111111", "[GDPR_GRANTED]", "GRANTED"}};
        for (String[] push : pushes) {
            prefs.edit().putString("IABTCF_PurposeConsents", push[0]).commit();
            // A push re-sends on every call, so each string gives exactly one event, and the
            // latest consent map plus each partner follow it.
            ActivityLifecycleHelper.applyGdprConsent(false);
            assertEquals(push[0], push[1], events());
            assertEquals(push[2], FirebaseAnalytics.consents.get(FirebaseAnalytics.consents.size() - 1)
                    .get(FirebaseAnalytics.ConsentType.AD_USER_DATA).name());
            boolean given = push[2].equals("GRANTED");
            assertEquals(push[0], given, AppLovinPrivacySettings.hasUserConsent);
            assertEquals(push[0], given ? 1 : 0, (int) MBridgeSDK.consentStatus);
            assertEquals(push[0], given, MetaData.committed.get("gdpr.consent"));
        }
        // With the key removed a push sends no event and leaves partner consent as the last push
        // set it.
        prefs.edit().remove("IABTCF_PurposeConsents").commit();
        ActivityLifecycleHelper.applyGdprConsent(false);
        assertEquals("[]", events());
        assertTrue(AppLovinPrivacySettings.hasUserConsent);
    }
}
