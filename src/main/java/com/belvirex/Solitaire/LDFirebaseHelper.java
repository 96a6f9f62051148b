/*
 * Wraps Firebase Analytics and Remote Config behind static methods for the game. initRemoteConfig
 * must run first: it creates both SDK instances, registers defaults, starts a fetch, and schedules
 * a timer that copies selected remote values into public static fields. The get...RemoteConfig
 * readers never throw; they return 0, false or null when config is missing or a read fails. Each
 * event method posts a Runnable to the shared Solitaire instance's UI thread, which builds a
 * Bundle and logs one event, or does nothing while the analytics instance is still null. A
 * successful fetch and each paid ad event also call into LDJniHelper on the GL thread.
 */
package com.belvirex.Solitaire;

import android.os.Bundle;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no instance state: everything is static and is shared by the UI thread, the result timer's
 * thread and the fetch completion listener.
 */
public class LDFirebaseHelper {

    /**
     * Set at the start of initRemoteConfig, before the try block, so a second call returns at once
     * even if the first one threw part way through.
     */
    private static boolean __DidInitRemoteConfig = false;
    /**
     * Assigned only inside initRemoteConfig; until then getFirebaseAnalytics returns null and
     * every event method drops its event.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Null until initRemoteConfig runs; each reader and remoteConfigFetchAndActivate test it first
     * and fall back to their default result.
     */
    private static FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * The k-prefixed strings are Remote Config key names; most of them also get a default value in
     * initRemoteConfig.
     */
    public  static  String kRUBannerRefreshTime       = "RUBannerRefreshTime";
    /**
     * Starts at 5 and also serves as the default for its key. The timer overwrites it only when
     * the remote value is above 0: remote 30 gives 30, while a remote 0 or a failed read leaves 5.
     */
    public  static  int    m_YandexBannerRefreshTime  = 5;
    /**
     * Set true by whichever comes first, the fetch completion listener (success or failure) or the
     * result timer; nothing here sets it back to false.
     */
    public  static  boolean m_bIsDidReceiveResult     = false;
    public  static  String kNative_RV_Avaible         = "Native_RV_Avaible";
    public  static  String kNative_RV_TimeLength      = "Native_RV_TimeLength";
    public  static  String kNative_RV_ID              = "Native_RV_ID";
    public  static  String kNative_Interstitial_Avaible   = "Native_Interstitial_Avaible";
    public  static  String kNative_Interstitial_TimeLength = "Native_Interstitial_TimeLength";
    public  static  String kNative_Interstitial_ID    = "Native_Interstitial_ID";
    /**
     * Both start true and keep that value until the result timer copies the remote booleans over
     * them; the defaults map also uses true for both keys, so only a fetched false or a failed
     * read turns them off.
     */
    public  static  boolean m_bNativeInterstitialAvaible = true;
    public  static  boolean m_bNativeRVAvaible        = true;
    /**
     * Compared against the adType argument of onPaidEventUserLTV to choose the CONTENT_TYPE
     * label.
     */
    public  static  int     kLDFirebaseAdType_Banner = 1;
    public  static  int     kLDFirebaseAdType_Interstitial = 2;
    public  static  int     kLDFirebaseAdType_RewardVideo  = 3;
    public  static  String kNative_CloseSize          = "Native_CloseSize";
    public  static  String kNative_CloseSize_Int      = "Native_CloseSize_Int";
    public  static  String kAdResetHours              = "AdResetHours";
    /**
     * Stays 0 until the result timer runs; the timer stores whatever it reads, even 0, and the
     * key's entry in the defaults map is 24.
     */
    public  static  int    m_AdResetHours             = 0;
    public  static  String kAdKVEnable                = "AdKVEnable";
    /**
     * False at start and in the defaults map; only a fetched true, copied when the timer runs,
     * changes it.
     */
    public  static  boolean m_isAdKVEnable            = false;
    public  static  boolean m_bIsGDPR                 = false;
    public  static  String kCollapsibleBanner         = "LDCollapsibleBanner";


    /**
     * Returns 0 when config is not set up, the key is null or the read throws, so callers cannot
     * tell these cases from a stored 0. The long is narrowed with a plain cast, which keeps only
     * the low 32 bits: a remote 4294967301 comes back as 5.
     */
    public static int getIntFirebaseRemoteConfig(String key) {
        try {
            if(mFirebaseRemoteConfig == null ){
                return 0;
            }

            if (key == null) {
                return 0;
            }

            return (int) mFirebaseRemoteConfig.getLong(key);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * False for missing config, a null key or any exception, which is the same result as a stored
     * false.
     */
    public static boolean getBooleanFirebaseRemoteConfig(String key) {
        try {
            if(mFirebaseRemoteConfig == null ){
                return false;
            }

            if (key == null){
                return false;
            }

            return mFirebaseRemoteConfig.getBoolean(key);

        } catch (Exception ignored) { }

        return false;
    }

    /**
     * Unlike the number readers, a missing config or failed read yields null; the null-key check
     * sits outside the try.
     */
    public static String getFireBaseRemoteConfig(String key) {
        if (key == null) {
            return null;
        }

        try {
            if(mFirebaseRemoteConfig != null ){
                return mFirebaseRemoteConfig.getString(key);
            }
        } catch (Exception ignored) { }

        return null;
    }

    /**
     * Reads the value as a double and narrows it to float, losing precision beyond float; returns
     * 0 on a null key, missing config or exception.
     */
    public static float getFloatFirebaseRemoteConfig(String key) {
        if (key == null) {
            return 0;
        }

        try {
            if(mFirebaseRemoteConfig != null ){
                return (float)mFirebaseRemoteConfig.getDouble(key);
            }
        } catch (Exception ignored) { }

        return 0;
    }

    /**
     * Alias of getFireBaseRemoteConfig, with the same null results.
     */
    public static String getStringRemoteConfig(String key) {
        return LDFirebaseHelper.getFireBaseRemoteConfig(key);
    }

    /**
     * Event methods call this inside their Runnables, at run time, so they see the instance once
     * initRemoteConfig has set it.
     */
    static FirebaseAnalytics getFirebaseAnalytics()
    {
        return mFirebaseAnalytics;
    }
    /**
     * Any exception inside the try stops the remaining steps without a trace; because the flag is
     * already set, no later call retries.
     */
    public static void initRemoteConfig() {
        if(__DidInitRemoteConfig){
            return;
        }
        __DidInitRemoteConfig = true;

        try
        {
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(Solitaire.sharedInstance());

            // With a 3600-second minimum interval, a fetch within an hour of the last one may be
            // answered from cached values rather than the network.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600)
                    .build();

            // The settings and defaults calls are asynchronous and their tasks are not awaited, so
            // the fetch below starts without confirmation that either has been applied.
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

            // Defaults answer reads before any fetch activates and for keys the server does not
            // set; the refresh-time entry takes the field's value at this moment, 5 unless it was
            // changed earlier.
            final Map<String, Object> defaultConfigMap = new HashMap<>();
            defaultConfigMap.put("TaiChi_Top10Percent", 5);
            defaultConfigMap.put("TaiChi_Top20Percent", 4);
            defaultConfigMap.put("TaiChi_Top30Percent", 3);
            defaultConfigMap.put("TaiChi_Top40Percent", 2);
            defaultConfigMap.put("TaiChi_Top50Percent", 1);
            defaultConfigMap.put("LDCountryCode", 0);
            defaultConfigMap.put(kNative_Interstitial_Avaible, true);
            defaultConfigMap.put(kRUBannerRefreshTime, m_YandexBannerRefreshTime);
            defaultConfigMap.put(kNative_Interstitial_TimeLength, 6);
            defaultConfigMap.put(kNative_RV_TimeLength, 15);
            defaultConfigMap.put(kNative_RV_Avaible, true);
            defaultConfigMap.put(kNative_CloseSize, 100);
            defaultConfigMap.put(kNative_CloseSize_Int, 100);
            defaultConfigMap.put(kAdResetHours, 24);
            defaultConfigMap.put(kAdKVEnable, false);

            defaultConfigMap.put("LevelPkgAvaiable", false);
            defaultConfigMap.put("LevelPkgStartLevel", 25);
            defaultConfigMap.put("LevelPkgAutoShow", true);
            mFirebaseRemoteConfig.setDefaultsAsync(defaultConfigMap);

            // Must come after the config instance is assigned, since remoteConfigFetchAndActivate
            // returns at once while it is null.
            remoteConfigFetchAndActivate();
            // Read the remote values after 10 seconds, whether or not the fetch has finished
            java.util.Timer resultTimer = new java.util.Timer();
            resultTimer.schedule(new java.util.TimerTask() {
                @Override
                public void run() {
                    // Marks a result as received even if the fetch has not completed, so code
                    // waiting on this flag goes ahead after the delay with defaults or earlier
                    // activated values.
                    m_bIsDidReceiveResult = true;
                    // getIntFirebaseRemoteConfig returns 0 on failure, so the > 0 test keeps the
                    // current refresh time when the read fails or the value is not positive.
                    int refreshTime = LDFirebaseHelper.getIntFirebaseRemoteConfig(LDFirebaseHelper.kRUBannerRefreshTime);
                    if (refreshTime > 0) {
                        m_YandexBannerRefreshTime = refreshTime;
                    }

                    // These writes run on the timer's own thread, not the UI thread, and take
                    // whatever is active now: fetched values if the fetch activated in time,
                    // otherwise the defaults.
                    m_bNativeInterstitialAvaible = LDFirebaseHelper.getBooleanFirebaseRemoteConfig(kNative_Interstitial_Avaible);
                    m_bNativeRVAvaible           = LDFirebaseHelper.getBooleanFirebaseRemoteConfig(kNative_RV_Avaible);
                    m_AdResetHours               = LDFirebaseHelper.getIntFirebaseRemoteConfig(kAdResetHours);
                    m_isAdKVEnable               = LDFirebaseHelper.getBooleanFirebaseRemoteConfig(kAdKVEnable);
                    resultTimer.cancel(); // the one task: its thread ends after it
                }
            }, 2000 * 5);

        } catch (Exception ignored) { }
    }
    /**
     * Logs unlock_achievement with an id built from the level number; level 12 gives "Level12".
     * The work is posted to the UI thread, so the event is logged after this method returns.
     */
    public static void firebasePurchasedLevel(final int level) // unlock_achievement
    {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    FirebaseAnalytics firebaseAnalytics = LDFirebaseHelper.getFirebaseAnalytics();
                    if(firebaseAnalytics != null)
                    {
                        Bundle firebaseBundle = new Bundle();
                        firebaseBundle.putString(FirebaseAnalytics.Param.ACHIEVEMENT_ID,           "Level" + level);
                        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.UNLOCK_ACHIEVEMENT, firebaseBundle);
                    }
                } catch (Exception ignored) { }
            }
        });
    }
    /**
     * view selects which parameter carries the level string: level 7 with view 1 sends CHARACTER
     * and LEVEL as "Level7" and SCORE as "-1"; any other view sends "Level7" as SCORE and "-1" as
     * LEVEL.
     */
    public static void firebasePostScore(final int level, final int view) // post_score
    {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    FirebaseAnalytics firebaseAnalytics = LDFirebaseHelper.getFirebaseAnalytics();
                    if(firebaseAnalytics != null)
                    {
                        Bundle firebaseBundle = new Bundle();

                        firebaseBundle.putString(FirebaseAnalytics.Param.CHARACTER,      "Level" + level);
                        firebaseBundle.putString(FirebaseAnalytics.Param.LEVEL,          view == 1 ? "Level" + level : "-1");
                        firebaseBundle.putString(FirebaseAnalytics.Param.SCORE,          view != 1 ? "Level" + level : "-1");

                        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.POST_SCORE, firebaseBundle);
                    }

                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * mediaSource is sent as media_source and campaign as campaign, under a fixed event name.
     */
    public static void firebaseAppsFlyerEvents(final String mediaSource,final String campaign) // AppsFlyer MediaSource
    {
        // Both strings are put into the bundle as given, with no null or length checks.
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    FirebaseAnalytics firebaseAnalytics = LDFirebaseHelper.getFirebaseAnalytics();
                    if(firebaseAnalytics != null)
                    {
                        Bundle firebaseBundle = new Bundle();
                        firebaseBundle.putString("media_source",   mediaSource);
                        firebaseBundle.putString("campaign",       campaign);
                        firebaseAnalytics.logEvent("AppsFlyer_MediaSource_Android", firebaseBundle);
                    }
                } catch (Exception ignored) { }
            }
        });
    }

    /**
     * Logs eventName with an empty bundle. Unlike most methods here, the logging has no try block
     * around it.
     */
    public static void firebasePostEvents(final String eventName)
    {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                FirebaseAnalytics firebaseAnalytics = LDFirebaseHelper.getFirebaseAnalytics();
                if(firebaseAnalytics != null)
                {
                    Bundle firebaseBundle = new Bundle();
                    firebaseAnalytics.logEvent(eventName, firebaseBundle);
                }
            }
        });
    }

    /**
     * Logs level_start with levelName as LEVEL_NAME, unchanged.
     */
    public static void levelStart(final String levelName) // level_start
    {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    FirebaseAnalytics firebaseAnalytics = LDFirebaseHelper.getFirebaseAnalytics();
                    if(firebaseAnalytics != null)
                    {
                        Bundle firebaseBundle = new Bundle();
                        firebaseBundle.putString(FirebaseAnalytics.Param.LEVEL_NAME, levelName);
                        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_START, firebaseBundle);
                    }

                } catch (Exception ignored) {}
            }
        });
    }
    /**
     * reason becomes the event name; amount is widened from float to double for VALUE and always
     * tagged with the fixed currency "USD". Like firebasePostEvents, it logs without a try block.
     */
    public  static void postUserTotalRevenue(final String reason,final float amount)
    {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FirebaseAnalytics firebaseAnalytics = LDFirebaseHelper.getFirebaseAnalytics();
                if(firebaseAnalytics != null)
                {
                    Bundle firebaseBundle = new Bundle();
                    firebaseBundle.putDouble(FirebaseAnalytics.Param.VALUE,     amount);
                    firebaseBundle.putString(FirebaseAnalytics.Param.CURRENCY,  "USD");
                    firebaseAnalytics.logEvent(reason, firebaseBundle);
                }
            }
        });
    }

    /**
     * success 0 adds the key Level_Failed and any other value adds Level_Success, either one
     * mapped to levelName; SUCCESS carries the raw int as a long, so levelEnd("L3", 2) sends
     * success 2 and Level_Success=L3.
     */
    public static void levelEnd(final String levelName,final int success) // level_end
    {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    FirebaseAnalytics firebaseAnalytics = LDFirebaseHelper.getFirebaseAnalytics();
                    if(firebaseAnalytics != null)
                    {
                        Bundle firebaseBundle = new Bundle();
                        firebaseBundle.putString(FirebaseAnalytics.Param.LEVEL_NAME,   levelName);
                        firebaseBundle.putString(success==0 ? "Level_Failed" : "Level_Success" , levelName);
                        firebaseBundle.putLong(FirebaseAnalytics.Param.SUCCESS,        success);
                        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_END, firebaseBundle);
                    }

                } catch (Exception ignored) {}
            }
        });
    }

    /**
     * eventName serves as both the event name and the levelId value: events("L5_win") logs event
     * L5_win with levelId L5_win.
     */
    public static void events(final String eventName) // event(event name)
    {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    FirebaseAnalytics firebaseAnalytics = LDFirebaseHelper.getFirebaseAnalytics();
                    if(firebaseAnalytics != null)
                    {
                        Bundle firebaseBundle   = new Bundle();
                        firebaseBundle.putString("levelId", eventName);
                        firebaseAnalytics.logEvent(eventName, firebaseBundle);
                    }

                } catch (Exception ignored) {}
            }
        });
    }

    /**
     * key is the logged event name, and eventName only fills the EventContent parameter.
     */
    public static void multipleEvents(final String key,final String eventName)
    {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    FirebaseAnalytics firebaseAnalytics = LDFirebaseHelper.getFirebaseAnalytics();

                    if(firebaseAnalytics != null)
                    {
                        Bundle firebaseBundle   = new Bundle();
                        firebaseBundle.putString("EventContent", eventName);
                        firebaseAnalytics.logEvent(key, firebaseBundle);
                    }


                } catch (Exception ignored) {}
            }
        });
    }


    /**
     * itemID fills both ITEM_NAME and VIRTUAL_CURRENCY_NAME; the int amount is widened to double
     * for VALUE.
     */
    public static void spendVirtualCurrency(final String itemID, final int virtualCurrencyAmount) // spend_virtual_currency
    {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    FirebaseAnalytics firebaseAnalytics = LDFirebaseHelper.getFirebaseAnalytics();

                    if(firebaseAnalytics != null)
                    {
                        Bundle firebaseBundle = new Bundle();
                        firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_NAME,              itemID);
                        firebaseBundle.putDouble(FirebaseAnalytics.Param.VALUE,                  virtualCurrencyAmount);
                        firebaseBundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, itemID);

                        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, firebaseBundle);
                    }
                }
                catch (Exception ignored) {}
            }
        });
    }

    /**
     * Same bundle layout as spendVirtualCurrency, logged as EARN_VIRTUAL_CURRENCY instead.
     */
    public static void earnVirtualCurrency(final String virtualCurrencyName, final int virtualCurrencyAmount) // earn_virtual_currency
    {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    FirebaseAnalytics firebaseAnalytics = LDFirebaseHelper.getFirebaseAnalytics();
                    if(firebaseAnalytics != null)
                    {
                        Bundle firebaseBundle   = new Bundle();
                        firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, virtualCurrencyName);
                        // The int amount is sent as VALUE. virtualCurrencyName fills both name
                        // parameters.
                        firebaseBundle.putDouble(FirebaseAnalytics.Param.VALUE, virtualCurrencyAmount);
                        firebaseBundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, virtualCurrencyName);

                        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.EARN_VIRTUAL_CURRENCY, firebaseBundle);
                    }
                }
                catch (Exception ignored){}
            }
        });
    }

    /**
     * Does nothing until initRemoteConfig has created the config instance; initRemoteConfig calls
     * it once itself, and further calls start another fetch-and-activate.
     */
    public static void remoteConfigFetchAndActivate() {
        if (mFirebaseRemoteConfig == null){
            return;
        }

        Task<Boolean> task = mFirebaseRemoteConfig.fetchAndActivate();

        task.addOnCompleteListener(Solitaire.sharedInstance(), new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                // Set on every completion, failed or not, before the success check.
                m_bIsDidReceiveResult = true;
                if ((task == null) || !task.isSuccessful()){
                    return;
                }

                // Only a successful fetch-and-activate gets here; native code is then notified
                // through LDJniHelper.firebaseRemoteConfig, posted to the GL thread.
                Solitaire.sharedInstance().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        LDJniHelper.firebaseRemoteConfig();
                    }
                });
            }
        });
    }



    /**
     * Logs select_content with itemId as ITEM_ID and contentType as CONTENT_TYPE, both as given.
     */
    public static void selectContent(final String contentType,  final String itemId)
    {
        Solitaire.sharedInstance().runOnUiThread(new Runnable () {
            @Override
            public void run() {

                try {
                    FirebaseAnalytics firebaseAnalytics = LDFirebaseHelper.getFirebaseAnalytics();
                    if(firebaseAnalytics != null)
                    {
                        Bundle firebaseBundle = new Bundle();
                        firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
                        firebaseBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
                        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, firebaseBundle);
                    }
                }
                catch (Exception ignored) {}
            }
        });
    }
    /**
     * adType selects the ad type label: 1 for Banner, 2 for Interstitial, 3 for RewardVideo.
     * Any other value leaves CONTENT_TYPE unset in both bundles.
     */
    public  static  void  onPaidEventUserLTV(final long valueMicros, final String currencyCode,final int adType )
    {
        Solitaire.sharedInstance().runOnUiThread(new Runnable () {
            @Override
            public void run() {
                try {
                    FirebaseAnalytics firebaseAnalytics = LDFirebaseHelper.getFirebaseAnalytics();

                    if(firebaseAnalytics != null)
                    {
                        Bundle firebaseBundle  = new Bundle();

                        if(adType == kLDFirebaseAdType_Banner)
                        {
                            firebaseBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Banner"); // Ad type
                        }
                        else if(adType == kLDFirebaseAdType_RewardVideo)
                        {
                            firebaseBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "RewardVideo"); // Ad type
                        }
                        else if(adType == kLDFirebaseAdType_Interstitial)
                        {
                            firebaseBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Interstitial"); // Ad type
                        }

                        // Converts micros to currency units: 1500000 micros gives 1.5, and 250
                        // gives 0.00025.
                        final double  revenue = valueMicros / 1000000.0;
                        firebaseBundle.putDouble(FirebaseAnalytics.Param.VALUE,    revenue);
                        firebaseBundle.putString(FirebaseAnalytics.Param.CURRENCY, currencyCode);
                        firebaseAnalytics.logEvent("OnPaidEvent", firebaseBundle);


                        // A second bundle with the same type, value and currency is logged as the
                        // standard ad_impression event after OnPaidEvent.
                        Bundle secondFirebaseBundle  = new Bundle();
                        if(adType == kLDFirebaseAdType_Banner)
                        {
                            secondFirebaseBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Banner"); // Ad type
                        }
                        else if(adType == kLDFirebaseAdType_RewardVideo)
                        {
                            secondFirebaseBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "RewardVideo"); // Ad type
                        }
                        else if(adType == kLDFirebaseAdType_Interstitial)
                        {
                            secondFirebaseBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Interstitial"); // Ad type
                        }

                        secondFirebaseBundle.putDouble(FirebaseAnalytics.Param.VALUE,     revenue);
                        secondFirebaseBundle.putString(FirebaseAnalytics.Param.CURRENCY,  currencyCode);

                        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, secondFirebaseBundle);

                        // Reached only when analytics exists and both logEvent calls returned
                        // without throwing, since it sits inside the same null check and try; it
                        // passes the unit revenue, not micros.
                        Solitaire.sharedInstance().runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                LDJniHelper.TaichiUserRevenue(revenue);
                            }
                        });

                    }

                } catch (Exception ignored) { }
            }
        });
    }

    /**
     * Every call sets all four consent types at once, true mapping to GRANTED and false to DENIED;
     * for example (true, false, false, false) grants analytics storage only. Nothing is applied
     * before initRemoteConfig has created the analytics instance.
     */
    public static void sendContentGoogleAnalytics(final boolean analyticsStorage, final boolean adStorage, final boolean adUserData, final boolean adPersonalization)
    {
        Solitaire.sharedInstance().runOnUiThread(new Runnable () {
            @Override
            public void run() {
                try {
                    FirebaseAnalytics firebaseAnalytics = LDFirebaseHelper.getFirebaseAnalytics();

                    if(firebaseAnalytics != null)
                    {
                        // An EnumMap keyed by ConsentType holds one entry per type; a repeated put
                        // for the same type would replace the earlier status.
                        Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consent = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
                        consent.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, analyticsStorage ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED);     //CONSENT_TYPE_ANALYTICS_STORAGE
                        consent.put(FirebaseAnalytics.ConsentType.AD_STORAGE,        adStorage        ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED);     //CONSENT_TYPE_AD_STORAGE
                        consent.put(FirebaseAnalytics.ConsentType.AD_USER_DATA,      adUserData       ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED);     //CONSENT_TYPE_AD_USER_DATA
                        consent.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION,adPersonalization? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED);     //CONSENT_TYPE_AD_PERSONALIZATION
                        firebaseAnalytics.setConsent(consent);
                    }
                } catch (Exception ignored) {}
            }
        });
    }
}
