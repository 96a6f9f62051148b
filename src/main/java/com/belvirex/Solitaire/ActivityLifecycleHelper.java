/*
 * Runs the game's ad startup and ad calls. startConsentFlow requests consent on a background
 * thread; once consent allows ad requests, it pushes GDPR and CCPA settings to the mediation
 * partner SDKs and schedules a one-shot timer, which initializes MobileAds, which in turn loads
 * the first interstitial. Static flags make each startup step run at most once per process, and
 * the load and show methods return early until sAdsEnabled and sMobileAdsReady are both true. The
 * rewarded-interstitial fields link its load, show, reward and dismissal callbacks, and results
 * reach the game through LDJniHelper on the GL thread.
 */
package com.belvirex.Solitaire;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.ads.mediation.inmobi.InMobiConsent;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.ironsource.mediationsdk.IronSource;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.moloco.sdk.publisher.privacy.MolocoPrivacy;
import com.unity3d.ads.metadata.MetaData;
import com.vungle.ads.VunglePrivacySettings;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLifecycleHelper
{
    private static ActivityLifecycleHelper sInstance;

    private static boolean   sTimerScheduled = false;
    private static boolean   sInitialized = false;
    private static boolean   sMobileAdsReady = false;
    private static boolean   sFormRequested = false;
    private static boolean   sBannerEnabled = true;
    private static boolean   sPrivacyFormShowing = false;

    private static PrivacyConsentManager.ConsentCallback  sFormCallback = null;

    private static boolean   sAdsEnabled = true;

    private static String    sAdmobAppId = null;
    private static String    sRewardInterstitialId = null;

    private RewardedInterstitialAd rewardedInterstitialAd = null;
    private int cooldownSeconds = 70;

    int loadStatus = -2;

    private int showCount = 0;
    private int pendingCount = 1;

    private boolean adLoading = false;
    private boolean adReady = false;
    private boolean rewardEarned = false;
    private boolean rewardPending = false;

    /**
     * Pushes the current consent to each partner SDK, but only when UMP says privacy options are
     * required. When accept is true and the consent status still equals the status cached at the
     * last info update, it returns at once, so a consent flow whose form changed nothing does not
     * push it again. showPrivacyForm passes false so the user's new choice is always applied.
     */
    public static void applyGdprConsent(boolean  accept) {

        if ((PrivacyConsentManager.getInstance().getCachedConsentStatus() == PrivacyConsentManager.getInstance().getConsentStatus()) && accept) {
            return;
        }

        if (PrivacyConsentManager.getInstance().isPrivacyOptionsRequired()) {

            Context     context = Solitaire.sharedInstance();

            // Each partner SDK is given the consent that the stored TCF purpose string holds.
            boolean consent = PrivacyConsentManager.getInstance().hasPurposeConsents();
            AppLovinPrivacySettings.setHasUserConsent(consent, context);

            MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
            if(sdk!=null){
                // The MBridge SDK takes an int status, so true becomes 1 and false becomes 0. This
                // step is skipped when getMBridgeSDK returns null.
                sdk.setConsentStatus( context, consent ? 1 : 0);
            }

            MetaData metaData = new MetaData(context);
            metaData.set("gdpr.consent", consent);
            // The values set on MetaData are only applied once commit is called.
            metaData.commit();

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("gdpr_consent_available", consent);
                // The consent flag is sent along with "gdpr" set to "1", marking GDPR as applying
                // to this user.
                jsonObject.put("gdpr", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            InMobiConsent.updateGDPRConsent(jsonObject);

            // The consent flag is passed as the first setting, and the other two settings are
            // passed as false.
            MolocoPrivacy.setPrivacy(
                    new MolocoPrivacy.PrivacySettings(
                            consent,
                            false,
                            false
                    )
            );

            SharedPreferences  prefs = PreferenceManager.getDefaultSharedPreferences(Solitaire.sharedInstance());
            if (prefs != null) {
                // An empty or absent TCF string means no analytics consent update and no GDPR
                // event are sent.
                String purposeConsents = prefs.getString("IABTCF_PurposeConsents", "");
                if (!purposeConsents.isEmpty()) {

                    int   len = purposeConsents.length();
                    boolean ret = (purposeConsents.charAt(0) == '1');

                    // A longer string counts as granted only if the purposes that
                    // hasPurposeConsents requires are, and a single character only if it is '1'.
                    // For example, "0" and "0111111111" post GDPR_DENIED.
                    if (len > 1) {
                        ret = consent;
                    }

                    // The same result is passed for all four analytics consent signals.
                    LDFirebaseHelper.sendContentGoogleAnalytics(ret, ret,ret,ret);

                    if (ret) {
                        LDFirebaseHelper.firebasePostEvents("GDPR_GRANTED");
                    }
                    else {
                        LDFirebaseHelper.firebasePostEvents("GDPR_DENIED");
                    }
                }
            }

        }
    }

    /**
     * Does nothing before MobileAds has finished initializing. It is also called from the
     * init-complete callback, so the game's sound setting is applied as soon as the SDK is ready.
     * Ads are muted when video-ad sound is off.
     */
    public static void updateAppMuted() {
        if (!sMobileAdsReady) return;
        MobileAds.setAppMuted(!LDJniHelper.isVideoAdsSoundEnable());
    }


    /**
     * Runs only when privacy options are not required, that is, outside the GDPR path. It sets
     * every partner to the opted-out or do-not-sell state without reading any user choice.
     */
    public static void applyCcpaOptOut() {

        if (PrivacyConsentManager.getInstance().isPrivacyOptionsRequired()) {
            return;
        }
        Context     context = Solitaire.sharedInstance();

        AppLovinPrivacySettings.setDoNotSell(true);

        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
        if(sdk!=null){
            sdk.setDoNotTrackStatus(context, true);
        }

        VunglePrivacySettings.setCCPAStatus(true);

        MetaData metaData = new MetaData(context);
        metaData.set("privacy.consent", true);
        metaData.commit();

        IronSource.setMetaData("do_not_sell", "true");
    }



    /**
     * Created lazily on the first call.
     */
    public static ActivityLifecycleHelper getInstance() {
        if (ActivityLifecycleHelper.sInstance == null) {
            ActivityLifecycleHelper.sInstance = new ActivityLifecycleHelper();
        }
        return ActivityLifecycleHelper.sInstance;
    }

    /**
     * This can be reached several times, from the consent callback and from the thread in
     * startConsentFlow. sTimerScheduled lets only the first call create a timer, and initializeAds
     * then runs 5000 ms later on that timer's thread.
     */
    private void scheduleInit() {
        if (sTimerScheduled) {
            return;
        }
        sTimerScheduled = true;
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                timer.cancel(); // the one task: its thread ends after it
                ActivityLifecycleHelper.getInstance().initializeAds();
            }
        }, 5000L);

    }

    public static void startConsentFlow() {
        // There is one consent flow per process. Later calls, including those from
        // loadRewardedVideo, return at once.
        if (sFormRequested) return;
        sFormRequested = true;

        // The consent request runs on a new thread, not the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The callback object is built once and reused by every later request.
                if (sFormCallback == null) {

                        sFormCallback = new PrivacyConsentManager.ConsentCallback() {
                            @Override
                            public void onResult(FormError formError) {

                                // A form error still schedules initialization, so ads can start
                                // even when the consent form failed. initializeAds itself does not
                                // check consent.
                                if (formError != null) {
                                    ActivityLifecycleHelper.getInstance().scheduleInit();
                                }

                                else {

                                    PrivacyConsentManager.getInstance().hasPurposeConsents();

                                    // On success, consent settings are pushed and initialization
                                    // is scheduled only if UMP now allows ad requests.
                                    if (PrivacyConsentManager.getInstance().canRequestAds()) {
                                        ActivityLifecycleHelper.getInstance().applyGdprConsent(true);
                                        ActivityLifecycleHelper.getInstance().applyCcpaOptOut();
                                        ActivityLifecycleHelper.getInstance().scheduleInit();
                                    }
                                }
                            }
                    };

                }

                // 1 - call the request consent info
                PrivacyConsentManager.getInstance().requestConsentInfo(ActivityLifecycleHelper.sFormCallback);

                // 2 - if already have consent, schedule the ads initialization
                if (PrivacyConsentManager.getInstance().canRequestAds())
                {
                    // The info update is asynchronous, so this check uses whatever consent is
                    // already known at call time. If the callback later schedules as well, the
                    // guard in scheduleInit absorbs the second call.
                    ActivityLifecycleHelper.getInstance().scheduleInit();
                }
            }
        }).start();
    }

    /**
     * Runs once. sInitialized is set before anything that can throw, and exceptions are swallowed,
     * so a failure here is never retried. On an unsupported model sAdsEnabled stays false, and
     * every load and show method then returns early.
     */
    private void initializeAds() {
        if (sInitialized) {
            return;
        }
        sInitialized = true;

        try {
            sAdsEnabled = DeviceInfo.isModelSupported();
            if (sAdsEnabled) {
                sBannerEnabled = DeviceInfo.isModelNotInExtendedList();
                // Banner padding is turned on or off to match whether banners are allowed on this
                // model.
                LDAdmobBannerHelper.getInstance().setPadded(sBannerEnabled);

                sAdmobAppId                  = LDJniHelper.getDefaultAdmobAppID();
                sRewardInterstitialId        = LDJniHelper.getAdmobRewardInterstitialID();

                MobileAds.initialize(Solitaire.sharedInstance(), new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus status) {
                        // The ready flag is set before the interstitial load, because
                        // loadInterstitial returns early without it.
                        sMobileAdsReady = true;
                        // The reset period is converted from hours to seconds, for example 24
                        // hours becomes 86400.
                        LDJniHelper.checkResetAdPrice(LDFirebaseHelper.m_AdResetHours * 3600);
                        updateAppMuted();
                        ActivityLifecycleHelper.getInstance().loadInterstitial();
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Pauses the banner and the timers of both full-screen helpers. Any exception is ignored.
     */
    public void onPause(Context context) {
        try {
            LDAdmobBannerHelper.getInstance().pause();
            InterstitialAdHelper.getInstance().pauseTimers();
            RewardVideoAds.getInstance().pauseTimers();
        } catch (Exception e) {
        }
    }

    public void loadInterstitial() {
        if (!sAdsEnabled || !sMobileAdsReady)  return;
        InterstitialAdHelper.getInstance().requestInterstitial(0.0f);
    }

    /**
     * Returns without loading while a load is in flight or an ad is already waiting. adLoading is
     * set before the asynchronous load and cleared in both callbacks. A failed load only clears
     * the flags; nothing here retries.
     */
    public void loadRewardedInterstitial() {
        if (!sAdsEnabled || !sMobileAdsReady || adLoading) return;
        if (adReady) return;

        if (rewardedInterstitialAd != null) {
            rewardedInterstitialAd = null;
        }

        if (rewardedInterstitialAd == null) {

            adLoading = true;

            AdRequest adRequest = new AdRequest.Builder().build();

            RewardedInterstitialAd.load(Solitaire.sharedInstance(), getRewardInterstitialId(),
                    adRequest, new RewardedInterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedInterstitialAd ad) {
                            rewardedInterstitialAd = ad;
                            adLoading = false;
                            adReady = true;
                            Solitaire.sharedInstance().runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    LDJniHelper.rewardInterstitialAdsDidCache();
                                }
                            });
                            // Full-screen callbacks are attached to each newly loaded ad before it
                            // can be shown.
                            ActivityLifecycleHelper.getInstance().setRewardCallbacks();
                        }
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            adLoading = false;
                            adReady = false;
                        }
                    });
        }
    }

    /**
     * Before initialization, this starts the consent flow (which runs only once) and returns
     * false, so the caller must call again later. Once MobileAds is ready, it asks RewardVideoAds
     * to load.
     */
    public boolean loadRewardedVideo() {

        try {
            if (!sAdsEnabled) {
                return false;
            }

            if (!sInitialized) {
                ActivityLifecycleHelper.startConsentFlow();
                return false;
            }

            if (!sMobileAdsReady) {
                return false;
            }

            RewardVideoAds.getInstance().scheduleLoad(0.0f);
        } catch (Exception e) {
            return false;
        }
        // true only means scheduleLoad was called without throwing.
        return true;
    }


    /**
     * The reward and dismissal callbacks can arrive in either order, and whichever comes second
     * reports completion. Example: if the reward comes first, rewardEarned is true, and the
     * dismissal then sends completed followed by dismiss. If the dismissal comes first, it sets
     * rewardPending and sends only dismiss, and the later reward sends completed. With no reward
     * at all, only dismiss is sent.
     */
    public void setRewardCallbacks() {
        if (rewardedInterstitialAd == null || !sAdsEnabled) return;

        try {
            rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                @Override
                public void onAdDismissedFullScreenContent() {
                    try {

                        rewardPending = true;

                        if (rewardEarned) {
                            rewardEarned = false;
                            rewardPending = false;
                            Solitaire.sharedInstance().runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    LDJniHelper.rewardInterstitialAdsCompleted();
                                    LDJniHelper.rewardInterstitialAdsDidDismiss();
                                }
                            });

                        } else {

                            Solitaire.sharedInstance().runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    LDJniHelper.rewardInterstitialAdsDidDismiss();
                                }
                            });
                        }

                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    Solitaire.sharedInstance().runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            LDJniHelper.rewardInterstitialAdsDidShow();
                        }
                    });
                }
            });
        } catch (Exception e) {
        }
    }

    public void showBanner() {
        showBannerAtY(0.0f);
    }

    public void showBannerAtY(float y) {

        setBannerPosition(0f, y);
    }

    /**
     * Shows the banner only when ads are enabled, banners are allowed on this model, and MobileAds
     * is ready.
     */
    public void setBannerPosition(float xPercent, float yPercent)
    {
        if (!sAdsEnabled || !sBannerEnabled || !sMobileAdsReady) return;

        // Banners also wait for m_bIsDidReceiveResult, even when the SDK is ready.
        if (!LDFirebaseHelper.m_bIsDidReceiveResult) return;

        LDAdmobBannerHelper.getInstance().show(xPercent, yPercent);
    }

    public void showBannerAtBottom() {
        try {
            if (!sAdsEnabled) return;

            // The y value is the usable screen height minus the banner height in pixels. For
            // example, 1920 − 150 gives 1770.
            float bannerHeight = LDAdmobBannerHelper.getInstance().getAdSize().getHeightInPixels(Solitaire.sharedInstance());
            showBannerAtY(DeviceInfo.getUsableScreenHeight() - bannerHeight);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the interstitial helper's result, or false if ads are off, the SDK is not ready, or
     * the call throws.
     */
    public boolean showInterstitial() {
        try {
            if (!sAdsEnabled) return false;

            if (!sMobileAdsReady) return false;

            return InterstitialAdHelper.getInstance().tryShowInterstitial();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Does nothing unless UMP requires privacy options. sPrivacyFormShowing blocks a second form
     * while one is open and is cleared when the form is dismissed. On error the user sees a
     * localized toast; on success the new choice is pushed through applyGdprConsent(false).
     */
    public void showPrivacyForm()
    {
        if (!PrivacyConsentManager.getInstance().isPrivacyOptionsRequired()) {
            return;
        }

        if (sPrivacyFormShowing) return;
        sPrivacyFormShowing = true;

        PrivacyConsentManager.getInstance().showPrivacyOptionsForm(
                Solitaire.sharedInstance(),
                new ConsentForm.OnConsentFormDismissedListener() {
                    @Override
                    public void onConsentFormDismissed(FormError formError) {
                        sPrivacyFormShowing = false;
                        if (formError != null) {
                            Toast.makeText(Solitaire.sharedInstance(), LDJniHelper.getLocalizedString("PrivacySettings_Failed", "Text/GameText.plist"), Toast.LENGTH_SHORT).show();
                        }
                        else {
                            applyGdprConsent(false);
                        }
                    }
                }
        );
    }

    /**
     * adReady is cleared before the ad is shown, so a second call returns false and
     * loadRewardedInterstitial can fetch the next ad. Both reward flags are reset so each show
     * starts its own reward and dismissal handshake.
     */
    public boolean showRewardedInterstitial() {
        if (!sAdsEnabled) return false;

        if (!sMobileAdsReady) return false;

        if (!adReady) return false;

        if (rewardedInterstitialAd != null) {
            rewardPending = false;
            rewardEarned  = false;
            adReady = false;

            rewardedInterstitialAd.show(Solitaire.sharedInstance(), new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    rewardEarned = true;

                    // If the dismissal has already happened, completion is reported now and the
                    // flags are reset.
                    if (rewardPending) {

                        Solitaire.sharedInstance().runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                LDJniHelper.rewardInterstitialAdsCompleted();
                            }
                        });

                        rewardEarned = false;
                        rewardPending = false;
                    }
                }
            });
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Returns the rewarded-video helper's result, or false if ads are off, the SDK is not ready,
     * or the call throws.
     */
    public boolean showRewardedVideo() {
        try {
            if (!sAdsEnabled) return false;

            if (!sMobileAdsReady) return false;

            return RewardVideoAds.getInstance().showAd();
        } catch (Exception e) {
            return false;
        }
    }

    public void hideBanner() {
        LDAdmobBannerHelper.getInstance().hide();
    }

    /**
     * Reads the ID on demand if initializeAds has not set it yet.
     */
    public String getRewardInterstitialId() {
        if (sRewardInterstitialId == null) {
            sRewardInterstitialId  = LDJniHelper.getAdmobRewardInterstitialID();
        }
        return sRewardInterstitialId;
    }

    public int getRewardedErrorCode() {
        return RewardVideoAds.getInstance().getRewardedErrorCode();

    }

    public int getInterstitialErrorCode() {
        return InterstitialAdHelper.getInstance().getNormalErrorCode();

    }

    public boolean isBannerVisible() {
        return LDAdmobBannerHelper.getInstance().isVisible();
    }

    public boolean isInterstitialReady()
    {
        return InterstitialAdHelper.getInstance().isAdReady();
    }

    /**
     * True only between a successful load and the next show.
     */
    public boolean isRewardedInterstitialReady() {
        return adReady;
    }

    public boolean isRewardedReady() {
        return RewardVideoAds.getInstance().hasAdReady();
    }

    public void onResume(Context context) {
        try {
            LDAdmobBannerHelper.getInstance().resume();
            InterstitialAdHelper.getInstance().resumeTimers();
            RewardVideoAds.getInstance().resumeTimers();
        } catch (Exception e) {
        }
    }

    /**
     * Unlike onPause, this destroys the banner and releases the full-screen helpers instead of
     * pausing them.
     */
    public void onBackground(Context context)
    {
        try {
            LDAdmobBannerHelper.getInstance().destroy();
            InterstitialAdHelper.getInstance().release();
            RewardVideoAds.getInstance().release();
        } catch (Exception e) {
        }
    }
}
