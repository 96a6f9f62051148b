/*
 * Declares native methods, whose bodies live in a loaded native library, and static Java methods
 * that forward requests to the Solitaire singleton, AdManager, ActivityLifecycleHelper,
 * PurchaseManager and other helpers. Most Java methods wrap their work in a Runnable handed to
 * Solitaire.sharedInstance().runOnUiThread, so they return before that work runs and cannot report
 * its outcome. Ad calls pick a backend on each call: AdManager once its isInitialized() is true,
 * otherwise ActivityLifecycleHelper. Show methods read availability on the calling thread, post
 * the show, and return that earlier reading. Locale, file and device queries run directly on the
 * calling thread.
 */
package com.belvirex.Solitaire;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;

import billing.PurchaseManager;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * Every member is static and no instance is ever needed. The only fields are the country constants
 * below, so any ad or purchase state these methods depend on is read from the singletons they
 * call, at the moment of each call.
 */
public class LDJniHelper {

    // native function implementation
    public native static void bannerRetryAttempt();
    /**
     * None of these native methods has a Java body. Calling one before its library is loaded
     * throws UnsatisfiedLinkError. The getters return strings, flags and numbers to Java, and the
     * void methods pass values from Java into native code.
     */
    public native static String getDefaultAdmobBannerID();
    public native static String getDefaultAdmobAppID();
    public native static String getGooglePlayIABBase64Key();
    public native static String getGooglePlayIABPaySecretKey();
    public native static boolean getAppsFlyerEnable();
    public native static String getAppsFlyerDEVKEY();
    public native static String getDefaultAdmobInterstitialID();
    public native static String getDefaultAdmobInterBackupsID();

    public native static void didPressRateButton();
    public native static void didPressRateLaterButton();
    public native static void didSaveImageToAlbum();

    public native static void didShowLiMeiPointWall();
    public native static void didShowTapjoyPointWall();
    public native static void didShowTapjoyVideoAd();


    public native static String getUnityAppID();
    public native static void videoAdsDidCache(int adType);
    public native static void videoAdsDidShow(int adType);
    public native static void videoAdsDidDismiss(int adType);
    public native static void videoAdsPlayFailed(int adType);
    public native static void videoAdsCompleted(int adType);

    public native static void onInterstitialAdDidClose(int adType);
    public native static void onVideoAdLoadFail(int errorCode);
    public native static void onInterstitialAdLoadFail(int errorCode);
    public native static void onBannerAdLoadFail(int errorCode);
    public native static void onBannerCustomAdLoadSuccess();
    public native static String getFacebookAdInterstitialID();
    public native static String getFacebookAdVideoID();

    public native static void postWillShowBannerAdNotification();
    public native static void postDidClickBannerAdNotification();
    public native static void postWillDismissBannerAdNotification();
    public native static void purchaseProductFailed(String product, String error, int status);
    public native static void didPurchaseProduct(String product, String orderID);
    public native static void updateAllLocalizedPriceFailed(String error);
    public native static void didUpdateAllLocalizedPrice(String[] products, String[] prices);

    public native static void didPurchasedAlertDismiss();
    public native static String getChartboostAppID();
    public native static String getChartboostAppSecret();
    public native static boolean isChartboostEnable();
    public native static void rewardInterstitialAdsDidCache();
    public native static void rewardInterstitialAdsDidShow();
    public native static void rewardInterstitialAdsDidDismiss();
    public native static void rewardInterstitialAdsCompleted();

    public native static String getAdmobDefaultNativeIntID();
    public native static String getDefaultAdmobVideoID();
    public native static String getAdmobRewardInterstitialID();
    public native static String getAdmobDefaultVideoNativeID();
    public native static void checkSubscriptionExpired(String[] products);
    public native static String getAdmobLevelBeginInterstitialID();
    public native static String getAdmobLevelBeginInterBackupsID();

    public native static String getTapjoyAppID();
    public native static String getTapjoyAppSecret();
    public native static String getLiMeiWallUnitID();
    public native static String getYouMiAppID();
    public native static String getYouMiAppSecret();
    public native static String getWapsAppID();
    public native static void didGetWapsWallPoints(int points);
    public native static void didGetYouMiWallPoints(int points);
    public native static void didGetLiMeiPoints(int points);
    public native static void didGetTapjoyPoints(int points);
    /**
     * isChinese below compares this native result with 2, so language detection there follows the
     * native setting rather than the Java Locale.
     */
    public native static int getCurrentLanguage();

    public native static boolean isIAPUseSystemUI();
    public native static boolean isVideoAdsSoundEnable();
    public native static String getAdmobDefaultVideoBackupsID();
    public native static boolean isConsumableProduct(String product);
    public native static boolean getIsHighPhone();
    public native static void checkResetAdPrice(double price);
    public native static String getLocalizedString(String key, String value);
    public native static void setBannerAdHeightInternal(float width, float height);

    public native static void firebaseRemoteConfig();
    public native static void TaichiUserRevenue(double price);
    public native static double getAdPriceInter();
    public native static double getAdPriceInterNative();
    public native static double getAdPriceRV();
    public native static double getAdPriceRVNative();
    public native static void setAdPriceInter(double price);
    public native static void setAdPriceInterNative(double price);
    public native static void setAdPriceRV(double price);
    public native static void setAdPriceRVNative(double price);
    public native static int getInterstitialPriority();


    public static void umengReportEvent(String msg){

    }

    /**
     * These are the codes that getCountryCode returns. They are plain static ints, not final, so
     * assigning a new value to one changes what getCountryCode returns from then on.
     */
    static int kLDCountryTypeNone = 0;
    static int kLDCountryTypeEnglish = 1;
    static int kLDCountryTypeRussian = 2;
    static int kLDCountryTypeVietnamese = 3;
    static int kLDCountryTypePortuguese = 4;
    static int kLDCountryTypeGerman = 5;
    static int kLDCountryTypeFrench = 6;
    static int kLDCountryTypeSpanish = 7;
    static int kLDCountryTypeJapanese = 8;
    static int kLDCountryTypeIndonesia = 9;
    static int kLDCountryTypePhilippines = 10;
    static int kLDCountryTypeIndia = 11;
    static int kLDCountryTypeMexico = 12;
    static int kLDCountryTypePoland = 13;
    static int kLDCountryTypeTaiwan = 14;
    static int kLDCountryTypeSwitzerland = 15;
    static int kLDCountryTypeSouthAfrica = 16;

    public static int getChannel() {
        return 21;
    }

    public static String getAppVersion() {
        // This getter and the two after it read the Solitaire singleton directly on the calling
        // thread, without posting to the UI thread, so they return the value immediately.
        return Solitaire.sharedInstance().getAppVersion();
    }

    public static String getAppName() {
        return Solitaire.sharedInstance().getAppName();
    }

    public static String getAppPackageName(){
        return Solitaire.sharedInstance().getPackageID();
    }

    public static int getAndroidPNotchHeight(){
        return DeviceInfo.getEffectiveNotchHeight();
    }

    /**
     * Decides only from the region of the default Locale, comparing it case-sensitively against
     * upper-case two-letter codes. A locale with no region, such as plain French without a
     * country, matches none of them and falls through to false. A locale of fr_FR yields "FR" and
     * returns true.
     */
    public static boolean isGDPRCountry() {
        try {
            String country = java.util.Locale.getDefault().getCountry();
            if (country == null) {
                return false;
            }
            if (country.equals("FR")) {
                return true;
            }
            if (country.equals("DE")) {
                return true;
            }
            if (country.equals("IT")) {
                return true;
            }
            if (country.equals("NL")) {
                return true;
            }
            if (country.equals("LU")) {
                return true;
            }
            if (country.equals("BE")) {
                return true;
            }
            if (country.equals("DK")) {
                return true;
            }
            if (country.equals("IE")) {
                return true;
            }
            if (country.equals("GR")) {
                return true;
            }

            if (country.equals("PT")) {
                return true;
            }

            if (country.equals("ES")) {
                return true;
            }

            if (country.equals("AT")) {
                return true;
            }

            if (country.equals("SE")) {
                return true;
            }

            if (country.equals("FI")) {
                return true;
            }

            if (country.equals("MT")) {
                return true;
            }

            if (country.equals("CY")) {
                return true;
            }

            if (country.equals("PL")) {
                return true;
            }

            if (country.equals("HU")) {
                return true;
            }

            if (country.equals("SK")) {
                return true;
            }

            if (country.equals("CZ")) {
                return true;
            }

            if (country.equals("SI")) {
                return true;
            }

            if (country.equals("EE")) {
                return true;
            }

            if (country.equals("LV")) {
                return true;
            }

            if (country.equals("LT")) {
                return true;
            }

            if (country.equals("RO")) {
                return true;
            }

            if (country.equals("BG")) {
                return true;
            }

            if (country.equals("HR")) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Maps the region of the default Locale to one of the kLD constants after upper-casing it, so
     * a region read as "br" still returns kLDCountryTypePortuguese (4). Any region that is not
     * listed, such as "US" or "GB", returns kLDCountryTypeEnglish (1), and so does an exception.
     * The checks are independent equals tests, so their order does not affect the result.
     */
    public static int getCountryCode() {
        try {
            String country = java.util.Locale.getDefault().getCountry().toUpperCase();
            if (country == null) {
                return kLDCountryTypeEnglish;
            }
            if (country.equals("ID")) {
                return kLDCountryTypeIndonesia;
            }

            if (country.equals("PH")) {
                return kLDCountryTypePhilippines;
            }

            if (country.equals("RU")) {
                return kLDCountryTypeRussian;
            }

            if (country.equals("BR")) {
                return kLDCountryTypePortuguese;
            }

            if (country.equals("DE")) {
                return kLDCountryTypeGerman;
            }

            if (country.equals("JP")) {
                return kLDCountryTypeJapanese;
            }

            if (country.equals("FR")) {
                return kLDCountryTypeFrench;
            }

            if (country.equals("ES")) {
                return kLDCountryTypeSpanish;
            }

            if (country.equals("IN")) {
                return kLDCountryTypeIndia;
            }

            if (country.equals("MX")) {
                return kLDCountryTypeMexico;
            }

            if (country.equals("PL")) {
                return kLDCountryTypePoland;
            }

            if (country.equals("TW")) {
                return kLDCountryTypeTaiwan;
            }

            if (country.equals("CH")) {
                return kLDCountryTypeSwitzerland;
            }

            if (country.equals("ZA")) {
                return kLDCountryTypeSouthAfrica;
            }

        } catch (Exception e) {
            return kLDCountryTypeEnglish;
        }
        return kLDCountryTypeEnglish;
    }


    /**
     * The answer comes from native code via getCurrentLanguage, so it needs the native library to
     * be loaded and ignores the Java Locale.
     */
    public static boolean isChinese() {
        return getCurrentLanguage() == 2;
    }

    public static boolean checkSoundEffectAvailable() {
        // The brand is trimmed and upper-cased before the comparison, so every entry in
        // mutedBrands must be written in upper case. A match returns false, which reports sound
        // effects as unavailable on that brand. Every other brand gets true.
        String manufacture = Build.BRAND.trim().toUpperCase();
        if (manufacture != null) {
            String [] mutedBrands = {"MOTOROLA"};
            for (String brand : mutedBrands) {
                if (manufacture.equals(brand)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Both low-device queries return the same Solitaire.isLowDevice field, so CPU limits and
     * memory limits cannot be told apart through this class.
     */
    public static boolean isLowCpuDevice() {
        return Solitaire.sharedInstance().isLowDevice;
    }

    public static boolean isLowMemoryDevice() {
        return Solitaire.sharedInstance().isLowDevice;
    }

    public static boolean isTraditionalChineseLanguage() {
        try {
            // Compares the whole Locale.toString() text, so only exactly zh_TW or zh_HK match. A
            // locale that also carries a script or a variant produces a longer string, for example
            // zh_TW_#Hant, and returns false.
            return java.util.Locale.getDefault().toString().equals("zh_TW") || java.util.Locale.getDefault().toString().equals("zh_HK");
        }
        catch (Exception e) {

        }
        return false;
    }

    /**
     * Any exception from Solitaire.isInstalledApp is reported as "not installed", so a failed
     * lookup and a missing package look the same to the caller.
     */
    public static boolean isInstalledApp(String packageName) {
        try {
            return Solitaire.isInstalledApp(packageName);
        }
        catch (Exception e) {
            return false;
        }
    }

    public static void initYouMiWall() {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public static void initWapsAd() {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void initLiMei() {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public static void initTapjoy() {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Does the same as prepareInterstitialAd: it posts an interstitial load on
     * ActivityLifecycleHelper and never checks AdManager state.
     */
    public static void initInterstitalAd() {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityLifecycleHelper.getInstance().loadInterstitial();
            }
        });
    }

    public static void dismissWaitingScreen() {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Solitaire.sharedInstance().dismissWaitingScreen();
            }
        });
    }

    /**
     * message is final so that the posted Runnable can still read it after this method has
     * returned. dismissWaitingScreen above is the matching call that removes the screen.
     */
    public static void showWaitingScreen(final String message) {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Solitaire.sharedInstance().showWaitingScreen(message);
            }
        });
    }

    /**
     * triggerTime and text are passed through unchanged. Their unit and reference point are
     * decided by Solitaire.scheduleLocalNotification, not here.
     */
    public static void scheduleLocalNotification(final double triggerTime, final String text) {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Solitaire.sharedInstance().scheduleLocalNotification(triggerTime, text);
            }
        });
    }

    public static void cancelAllLocalNotifications() {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Solitaire.sharedInstance().cancelAllLocalNotifications();
            }
        });
    }

    /**
     * Both arrays go to PurchaseManager.queryProductDetails by reference, without a copy. A caller
     * that changes them before the posted Runnable runs changes what is queried.
     */
    public static void requestLocalizedPrice(final String[] products, final String[] productTypes) {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PurchaseManager.getInstance().queryProductDetails(products, productTypes);
            }
        });
    }

    public static void initializeCustomAds() {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Once AdManager reports isInitialized(), the interstitial, video, banner-hide and
                // error-code methods below switch from ActivityLifecycleHelper to AdManager for
                // every later call.
                AdManager.getInstance();
                AdManager.initialize();
            }
        });
    }

    /**
     * Always loads through ActivityLifecycleHelper. AdManager rewarded videos are loaded with
     * prepareVideoCustomAd instead, which takes the platform number and the unit id.
     */
    public static void prepareVideoAds() {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ActivityLifecycleHelper.getInstance().loadRewardedVideo();
            }
        });
    }

    public static void prepareVideoCustomAd(final int platform, final String adsID) {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().loadRewardedVideo(platform, adsID);
            }
        });
    }

    /**
     * The platform, unit id and bottomPosition flag reach AdManager.refreshBanner as given. This
     * is the only method in the class that shows a banner through AdManager.
     */
    public static void showBannerCustomAd(final int platform, final String bannerAdUnitId, final boolean bottomPosition) {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().refreshBanner(platform, bannerAdUnitId, bottomPosition);
            }
        });
    }

    /**
     * Like prepareVideoCustomAd, this passes the platform and unit id to AdManager without
     * checking isInitialized().
     */
    public static void prepareInterstitialCustomAd(final int platform, final String interstitialAdUnitId) {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().loadInterstitial(platform, interstitialAdUnitId);
            }
        });
    }

    /**
     * Always loads through ActivityLifecycleHelper, whatever the AdManager state.
     * showInterstitialAd and isInterstitialAdAvailable check readiness on this helper only while
     * AdManager is not initialized.
     */
    public static void prepareInterstitialAd() {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityLifecycleHelper.getInstance().loadInterstitial();
            }
        });
    }

    public static void prepareRewardedInterstitial() {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityLifecycleHelper.getInstance().loadRewardedInterstitial();
            }
        });
    }

    /**
     * startConsentFlow is static on ActivityLifecycleHelper, so no helper instance is fetched
     * here. It runs on the UI thread like the other posted calls.
     */
    public static void initializeAds() {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityLifecycleHelper.startConsentFlow();
            }
        });
    }

    /**
     * Does nothing when AdManager is initialized. Otherwise it loads the same interstitial
     * as prepareInterstitialAd, so this path has no separate level-begin slot.
     */
    public static void prepareInsterstitialLevelBeginAd() {
        if (AdManager.getInstance().isInitialized()) {
            return;
        }
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityLifecycleHelper.getInstance().loadInterstitial();
            }
        });
    }

    /**
     * There are three outcomes, checked in order. Under AdManager it posts
     * AdManager.showInterstitial and returns AdManager's readiness. If
     * LDFirebaseHelper.m_bNativeInterstitialAvaible is set, it returns false and posts nothing.
     * Otherwise it posts the lifecycle helper's show and returns that helper's readiness.
     */
    public static boolean showInterstitialLevelBeginAd() {
        if (AdManager.getInstance().isInitialized()) {
            // Readiness is read on the calling thread before the show is posted, so the result is
            // a snapshot. The posted show runs even when ret is false.
            boolean ret = AdManager.getInstance().isInterstitialReady();
            Solitaire.sharedInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdManager.getInstance().showInterstitial();
                }
            });
            return ret;
        }
        if (LDFirebaseHelper.m_bNativeInterstitialAvaible) {
            return false;
        }
        boolean ret = ActivityLifecycleHelper.getInstance().isInterstitialReady();
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityLifecycleHelper.getInstance().showInterstitial();
            }
        });
        return ret;
    }

    /**
     * Uses the same routing as showInterstitialLevelBeginAd but skips the
     * m_bNativeInterstitialAvaible check, so the lifecycle helper's show is posted even while that
     * flag is set.
     */
    public static boolean showInterstitialAd() {
        if (AdManager.getInstance().isInitialized()) {
            boolean ret = AdManager.getInstance().isInterstitialReady();
            Solitaire.sharedInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdManager.getInstance().showInterstitial();
                }
            });
            return ret;
        }

        boolean ret = ActivityLifecycleHelper.getInstance().isInterstitialReady();
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityLifecycleHelper.getInstance().showInterstitial();
            }
        });
        return ret;
    }

    /**
     * Uses the same routing as showInterstitialAd, so it gives the same answer that
     * showInterstitialAd would return at that moment.
     */
    public static boolean isInterstitialAdAvailable() {
        if (AdManager.getInstance().isInitialized()) {
            return AdManager.getInstance().isInterstitialReady();
        }
        return ActivityLifecycleHelper.getInstance().isInterstitialReady();
    }

    /**
     * Keep this in step with showInterstitialLevelBeginAd: check AdManager first, then the
     * m_bNativeInterstitialAvaible flag, then the lifecycle helper.
     */
    public static boolean isLevelBeginInterstitialAdAvailable() {
        if (AdManager.getInstance().isInitialized()) {
            return AdManager.getInstance().isInterstitialReady();
        }

        if (LDFirebaseHelper.m_bNativeInterstitialAvaible) {
            return false;
        }
        return ActivityLifecycleHelper.getInstance().isInterstitialReady();
    }

    /**
     * Returns -2 whenever AdManager is initialized. Otherwise the helper's interstitial error code
     * is returned.
     */
    public static int interstitialErrorCode() {
        if (AdManager.getInstance().isInitialized()) {
            return -2;
        }
        return ActivityLifecycleHelper.getInstance().getInterstitialErrorCode();
    }

    /**
     * Checks the flag before AdManager, the reverse of the order in
     * isLevelBeginInterstitialAdAvailable. Both checks return -2, so the order does not change the
     * result.
     */
    public static int interstitialLevelbeginErrorCode() {
        if (LDFirebaseHelper.m_bNativeInterstitialAvaible) {
            return -2;
        }
        if (AdManager.getInstance().isInitialized()) {
            return -2;
        }
        return ActivityLifecycleHelper.getInstance().getInterstitialErrorCode();
    }

    public static void showInHouseAd()
    {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public static void showMoreGamesPage(){
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Solitaire.sharedInstance().openMoreGames();
            }
        });
    }

    /**
     * Posts PurchaseManager.initialize to the UI thread. purchaseProduct and requestLocalizedPrice
     * post to the same PurchaseManager singleton.
     */
    public static void initIAP() {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PurchaseManager.getInstance().initialize();
            }
        });
    }

    /**
     * sku and isConsumable reach startPurchase unchanged. The consumable flag comes from the
     * caller here; this method does not consult the native isConsumableProduct.
     */
    public static void purchaseProduct(final String sku, final boolean isConsumable) {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PurchaseManager.getInstance().startPurchase(sku, isConsumable);
            }
        });
    }

    public static void restorePurchased() {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void sendGDPRResult(boolean gdprAccept) {

    }

    public static void checkUpdate() {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * The string goes to Solitaire.openUrl exactly as given. No parsing or validation happens
     * here.
     */
    public static void openUrl(final String urlString) {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Solitaire.sharedInstance().openUrl(urlString);
            }
        });
    }

    /**
     * All four strings are forwarded in the same order to Solitaire.openSupportMail. recentLog is
     * passed as its own argument and is not merged into body here.
     */
    public static void openSupportMail(final String mailAddress,  final String subject,
                                       final String body, final String recentLog) {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Solitaire.sharedInstance().openSupportMail(mailAddress,
                        subject, body, recentLog);
            }
        });
    }

    public static void openAppStore(final String appid){
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Solitaire.sharedInstance().openAppStore(appid);
            }
        });
    }

    public static void openGDPRPrivacyPolicyUrl() {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Solitaire.sharedInstance().openGDPRPrivacyPolicyUrl();
            }
        });
    }

    public static void openGDPRTermsOfServicesUrl() {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Solitaire.sharedInstance().openGDPRTermsOfServicesUrl();
            }
        });
    }

    /**
     * Reads DeviceInfo directly on the calling thread. A true result describes the connection at
     * this moment, not whether a later ad load will succeed.
     */
    public static boolean isNetworkAvailable() {
        return DeviceInfo.isNetworkConnected();
    }

    /**
     * Asks ActivityLifecycleHelper only, whatever the isInitialized() state of AdManager. An
     * exception counts as "not available".
     */
    public static boolean isRewardInterstitialAdAvailble() {
        try {
            return ActivityLifecycleHelper.getInstance().isRewardedInterstitialReady();
        }
        catch (Exception e) {
            return false;
        }
    }


    /**
     * Which backend answers depends on AdManager.isInitialized(). Any exception from either
     * backend is reported as "not available".
     */
    public static boolean isVideoAdAvailable() {
        try {
            if (AdManager.getInstance().isInitialized()) {
                return AdManager.getInstance().isVideoAdAvailable();
            }
            return ActivityLifecycleHelper.getInstance().isRewardedReady();
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns false only when the language of the default Locale is exactly "id". Every other
     * language, a null language, and any exception all give true.
     */
    public static boolean isInitiativeInviteRateUs() {
        try {
            String language = java.util.Locale.getDefault().getLanguage();
            if (language == null) {
                return true;
            }
            if (language.equals("id")) {
                return false;
            }
        } catch (Exception e) {
            return true;
        }
        return true;
    }

    /**
     * This Java overload takes a path and forwards it to Solitaire on the UI thread. The native
     * didSaveImageToAlbum declared above takes no arguments, so each call resolves by its argument
     * list.
     */
    public static void didSaveImageToAlbum(final String albumImagePath) {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Solitaire.sharedInstance().didSaveImageToAlbum(albumImagePath);
            }
        });
    }

    /**
     * Same pattern as the overload above: the path goes unchanged to
     * Solitaire.saveImageToAlbumFailed on the UI thread.
     */
    public static void saveImageToAlbumFailed(final String albumImagePath) {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Solitaire.sharedInstance().saveImageToAlbumFailed(albumImagePath);
            }
        });
    }

    /**
     * Read directly on the calling thread, so the caller gets the folder path immediately.
     */
    public static String getImageAlbumFolderPath() {
        return Solitaire.sharedInstance().getImageAlbumFolderPath();
    }

    /**
     * The boolean from File.delete() is dropped and exceptions are swallowed, so the caller cannot
     * tell whether a file was removed. A path that does not exist ends quietly as well.
     */
    public static void deleteFile(String filename) {
        try{
            File file = new File(filename);
            if(file != null){
                file.delete();
            }
        }
        catch(Exception ex){

        }
    }

    /**
     * Copies srcPath to destPath through character streams: FileReader decodes with the default
     * charset and FileWriter encodes back, 1024 chars per read. It returns false without touching
     * destPath when the source is missing, is not a regular file, or cannot be read. Otherwise an
     * existing destination is deleted first and then written again.
     */
    public static boolean keyedArchiverCopyFile(String srcPath, String destPath) {
        try {
            File srcFile = new File(srcPath);
            File destFile = new File(destPath);
            if (!srcFile.exists()) {
                return false;
            }
            if (!srcFile.isFile()) {
                return false;
            }
            if (!srcFile.canRead()) {
                return false;
            }
            if (destFile.exists()) {
                destFile.delete();
            }
            Reader reader = new FileReader(srcFile);
            Writer writer = new FileWriter(destFile);
            char[] buffer = new char[1024];
            // read returns -1 at end of input, which stops the loop. For a 2500-char source the
            // copy goes in reads of 1024, 1024 and 452 chars, and then the next read returns -1.
            while (true) {
                int read = reader.read(buffer);
                if (read <= 0) {
                    break;
                }
                writer.write(buffer, 0, read);
            }
            // The flush pushes the last buffered chars into the file before the streams are
            // closed. The method returns true only after both close calls have finished.
            writer.flush();
            reader.close();
            writer.close();
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Always goes to ActivityLifecycleHelper, even while AdManager is initialized. dismissBannerAd
     * and isDisplayingBannerAd do route by AdManager state.
     */
    public static void showBannerAd() {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityLifecycleHelper.getInstance().showBanner();
            }
        });
    }

    /**
     * Under AdManager the banner is only hidden; on the other path it is released.
     */
    public static void dismissBannerAd() {
        if (AdManager.getInstance().isInitialized()) {
            Solitaire.sharedInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdManager.getInstance().hideBanner();
                }
            });
            return;
        }
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityLifecycleHelper.getInstance().hideBanner();
            }
        });
    }

    /**
     * Does nothing unless AdManager is initialized.
     */
    public static void waitingBannerRetryAttempt() {
        if (AdManager.getInstance().isInitialized()) {
            Solitaire.sharedInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdManager.getInstance().retryBannerLoad();
                }
            });
        }
    }

    /**
     * isEnable reaches only the AdManager branch, where it goes to AdManager.setTestMode. The
     * other branch calls the static ActivityLifecycleHelper.updateAppMuted with no argument.
     */
    public static void setVideoAdsSoundEnable(final boolean isEnable) {
        if(AdManager.getInstance().isInitialized())
        {
            Solitaire.sharedInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdManager.setTestMode(isEnable);
                }
            });
        }
        else {
            Solitaire.sharedInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ActivityLifecycleHelper.updateAppMuted();
                }
            });
        }
    }

    /**
     * pid and revenue are forwarded unchanged to AppsFlyerHelper.logRevenue on the UI thread. No
     * currency or conversion is applied here.
     */
    public static void trackPayEvnts(final String pid,final float revenue)
    {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppsFlyerHelper.logRevenue(pid,revenue);
            }
        });
    }

    /**
     * eventName goes to AppsFlyerHelper.logEvent on the UI thread, with no revenue attached.
     */
    public static void normalTrackPayEvent(final String eventName)
    {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppsFlyerHelper.logEvent(eventName);
            }
        });
    }

    /**
     * Unlike most methods here, this runs on the calling thread. Any exception from
     * LDFirebaseHelper.firebasePostEvents is swallowed, so a failed post is silent.
     */
    public static void postFirebaseEvents(final String msg){
        try {
            LDFirebaseHelper.firebasePostEvents(msg);
        } catch (Exception e) {
        }
    }

    /**
     * The overloads choose placement. One float sets only y through showBannerAtY, two floats set
     * x and y through setBannerPosition, and showBannerAdOnBottom anchors the banner at the
     * bottom. All of them go to ActivityLifecycleHelper.
     */
    public static void showBannerAd(final float yPos){
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityLifecycleHelper.getInstance().showBannerAtY(yPos);
            }
        });
    }

    public static void showBannerAd(final float xPos, final float yPos){
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityLifecycleHelper.getInstance().setBannerPosition(xPos, yPos);
            }
        });
    }

    public static void showBannerAdOnBottom() {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityLifecycleHelper.getInstance().showBannerAtBottom();
            }
        });
    }

    /**
     * showRewardedInterstitial is posted whether or not an ad was available. The return value only
     * tells the caller what isRewardInterstitialAdAvailble reported beforehand.
     */
    public static boolean showRewardedInterstitialAd() {
        // Availability is read through isRewardInterstitialAdAvailble, so an exception from the
        // helper also makes this return false.
        boolean ret = isRewardInterstitialAdAvailble();
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityLifecycleHelper.getInstance().showRewardedInterstitial();
            }
        });
        return ret;
    }

    /**
     * Both branches take their return value from isVideoAdAvailable, which chooses AdManager
     * or the lifecycle helper itself; only the posted call differs.
     */
    public static boolean showVideoAd() {
        if (AdManager.getInstance().isInitialized()) {
            boolean ret = isVideoAdAvailable();
            Solitaire.sharedInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdManager.getInstance().showRewardedVideo();
                }
            });
            return ret;
        }
        else {
            // The video is shown through the lifecycle helper only on this branch. AdManager
            // handles the branch above.
            boolean ret = isVideoAdAvailable();
            Solitaire.sharedInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ActivityLifecycleHelper.getInstance().showRewardedVideo();
                }
            });
            return ret;
        }
    }

    /**
     * Same rule as interstitialErrorCode: -2 under AdManager, otherwise the rewarded error
     * code.
     */
    public static int rewardVideoErrorCode() {
        if (AdManager.getInstance().isInitialized()) {
            return -2;
        }
        return ActivityLifecycleHelper.getInstance().getRewardedErrorCode();
    }

    /**
     * Asks whichever backend isInitialized() selects. While AdManager is initialized it reports
     * AdManager.isBannerVisible, so a banner shown through ActivityLifecycleHelper is not
     * reflected in the result.
     */
    public static boolean isDisplayingBannerAd() {
        if (AdManager.getInstance().isInitialized()) {
            return AdManager.getInstance().isBannerVisible();
        }
        return ActivityLifecycleHelper.getInstance().isBannerVisible();
    }

    /**
     * Posts the helper's privacy form. isPrivacyOptionsRequired below tells whether offering it is
     * needed.
     */
    public static void showPrivacyOptionsForm() {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityLifecycleHelper.getInstance().showPrivacyForm();
            }
        });
    }

    /**
     * Read on the calling thread from PrivacyConsentManager, not from ActivityLifecycleHelper,
     * which shows the form itself.
     */
    public static boolean isPrivacyOptionsRequired() {
        return PrivacyConsentManager.getInstance().isPrivacyOptionsRequired();
    }

    public static void gameExit() {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Solitaire.sharedInstance().gameExit();
            }
        });
    }

    /** Alert Dialog */
    public static void showAlert(final String title, final String message, final String okButton) {
        // title, message and okButton are passed unchanged to Solitaire.showAlert. No callback
        // reports when this alert is closed.
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Solitaire.sharedInstance().showAlert(title, message, okButton);
            }
        });
    }

    /**
     * Builds and shows a dialog, so it has to run on the UI thread; showAlertRate is its only
     * caller and posts it there. The positive button shows the "later" text and reports
     * didPressRateLaterButton. The negative button shows the "okay" text, reports
     * didPressRateButton and opens the rate page. The dialog keeps the default cancelable setting,
     * so Back or a tap outside closes it without firing either callback.
     */
    private static void displayRateMessage(final String exitMessage, final String okayMessage, final String laterMessage) {
        AlertDialog ad = new AlertDialog.Builder(Solitaire.sharedInstance())
                .setTitle(Solitaire.sharedInstance().getAppName())
                .setMessage(exitMessage)
                .setPositiveButton(laterMessage, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                didPressRateLaterButton();
                            }
                        }
                )
                .setNegativeButton(okayMessage, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                // didPressRateButton runs before openRateUrl. openRateUrl then
                                // posts its own Runnable, even though this listener already runs
                                // on the dialog's thread.
                                didPressRateButton();
                                openRateUrl();
                            }
                        }
                )
                .create();
        ad.show();
    }

    /**
     * Arguments pass straight through: okayButton becomes okayMessage on the negative button, and
     * laterButton becomes laterMessage on the positive one.
     */
    public static void showAlertRate(final String message, final String okayButton, final String laterButton) {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                displayRateMessage(message, okayButton, laterButton);
            }

        });
    }

    /**
     * The rate dialog's button and any other caller share this single path to
     * Solitaire.openRateUrl.
     */
    public static void openRateUrl() {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Solitaire.sharedInstance().openRateUrl();
            }
        });
    }

    public static void showWapsWall(){
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void showYouMiWall(){
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void showLiMeiPointWall(){
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void showTapjoyPointsWall(){
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void showTapjoyVideoAd(){
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

}
