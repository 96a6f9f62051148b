/*
 * Stand-in for the game's native (C++) core, the side of LDJniHelper that the engine's native library
 * implements. A Robolectric shadow: Robolectric hands each native method of the instrumented
 * LDJniHelper to the @Implementation of the same name here. The getters answer from one plain
 * settings file, stubs/native-core.properties (ad unit ids, stored ad prices, consumable products,
 * text for getLocalizedString as text.KEY); the setters store into it for this run. Each callback the
 * game receives is recorded, in order, in `received`. It holds no Play public key.
 */
package engine;

import com.belvirex.Solitaire.LDJniHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

@Implements(LDJniHelper.class)
public class NativeCore {
    public static final Properties settings = load();
    public static final List<String> received = Collections.synchronizedList(new ArrayList<>());

    private static Properties load() {
        Properties properties = new Properties();
        try (Reader reader = new FileReader("stubs/native-core.properties")) {
            properties.load(reader);
        } catch (IOException e) {
            throw new IllegalStateException("stubs/native-core.properties", e);
        }
        return properties;
    }

    private static String show(Object value) {
        return value instanceof Object[] ? Arrays.toString((Object[]) value) : String.valueOf(value);
    }

    @Implementation
    protected static void bannerRetryAttempt() {
        received.add("bannerRetryAttempt(" + "" + ")");
    }

    @Implementation
    protected static String getDefaultAdmobBannerID() {
        return settings.getProperty("getDefaultAdmobBannerID", "");
    }

    @Implementation
    protected static String getDefaultAdmobAppID() {
        return settings.getProperty("getDefaultAdmobAppID", "");
    }

    @Implementation
    protected static String getGooglePlayIABBase64Key() {
        return settings.getProperty("getGooglePlayIABBase64Key", "");
    }

    @Implementation
    protected static String getGooglePlayIABPaySecretKey() {
        return settings.getProperty("getGooglePlayIABPaySecretKey", "");
    }

    @Implementation
    protected static boolean getAppsFlyerEnable() {
        return Boolean.parseBoolean(settings.getProperty("getAppsFlyerEnable"));
    }

    @Implementation
    protected static String getAppsFlyerDEVKEY() {
        return settings.getProperty("getAppsFlyerDEVKEY", "");
    }

    @Implementation
    protected static String getDefaultAdmobInterstitialID() {
        return settings.getProperty("getDefaultAdmobInterstitialID", "");
    }

    @Implementation
    protected static String getDefaultAdmobInterBackupsID() {
        return settings.getProperty("getDefaultAdmobInterBackupsID", "");
    }

    @Implementation
    protected static void didPressRateButton() {
        received.add("didPressRateButton(" + "" + ")");
    }

    @Implementation
    protected static void didPressRateLaterButton() {
        received.add("didPressRateLaterButton(" + "" + ")");
    }

    @Implementation
    protected static void didSaveImageToAlbum() {
        received.add("didSaveImageToAlbum(" + "" + ")");
    }

    @Implementation
    protected static void didShowLiMeiPointWall() {
        received.add("didShowLiMeiPointWall(" + "" + ")");
    }

    @Implementation
    protected static void didShowTapjoyPointWall() {
        received.add("didShowTapjoyPointWall(" + "" + ")");
    }

    @Implementation
    protected static void didShowTapjoyVideoAd() {
        received.add("didShowTapjoyVideoAd(" + "" + ")");
    }

    @Implementation
    protected static String getUnityAppID() {
        return settings.getProperty("getUnityAppID", "");
    }

    @Implementation
    protected static void videoAdsDidCache(int adType) {
        received.add("videoAdsDidCache(" + show(adType) + ")");
    }

    @Implementation
    protected static void videoAdsDidShow(int adType) {
        received.add("videoAdsDidShow(" + show(adType) + ")");
    }

    @Implementation
    protected static void videoAdsDidDismiss(int adType) {
        received.add("videoAdsDidDismiss(" + show(adType) + ")");
    }

    @Implementation
    protected static void videoAdsPlayFailed(int adType) {
        received.add("videoAdsPlayFailed(" + show(adType) + ")");
    }

    @Implementation
    protected static void videoAdsCompleted(int adType) {
        received.add("videoAdsCompleted(" + show(adType) + ")");
    }

    @Implementation
    protected static void onInterstitialAdDidClose(int adType) {
        received.add("onInterstitialAdDidClose(" + show(adType) + ")");
    }

    @Implementation
    protected static void onVideoAdLoadFail(int errorCode) {
        received.add("onVideoAdLoadFail(" + show(errorCode) + ")");
    }

    @Implementation
    protected static void onInterstitialAdLoadFail(int errorCode) {
        received.add("onInterstitialAdLoadFail(" + show(errorCode) + ")");
    }

    @Implementation
    protected static void onBannerAdLoadFail(int errorCode) {
        received.add("onBannerAdLoadFail(" + show(errorCode) + ")");
    }

    @Implementation
    protected static void onBannerCustomAdLoadSuccess() {
        received.add("onBannerCustomAdLoadSuccess(" + "" + ")");
    }

    @Implementation
    protected static String getFacebookAdInterstitialID() {
        return settings.getProperty("getFacebookAdInterstitialID", "");
    }

    @Implementation
    protected static String getFacebookAdVideoID() {
        return settings.getProperty("getFacebookAdVideoID", "");
    }

    @Implementation
    protected static void postWillShowBannerAdNotification() {
        received.add("postWillShowBannerAdNotification(" + "" + ")");
    }

    @Implementation
    protected static void postDidClickBannerAdNotification() {
        received.add("postDidClickBannerAdNotification(" + "" + ")");
    }

    @Implementation
    protected static void postWillDismissBannerAdNotification() {
        received.add("postWillDismissBannerAdNotification(" + "" + ")");
    }

    @Implementation
    protected static void purchaseProductFailed(String product, String error, int status) {
        received.add("purchaseProductFailed(" + show(product) + ", " + show(error) + ", " + show(status) + ")");
    }

    @Implementation
    protected static void didPurchaseProduct(String product, String orderID) {
        received.add("didPurchaseProduct(" + show(product) + ", " + show(orderID) + ")");
    }

    @Implementation
    protected static void updateAllLocalizedPriceFailed(String error) {
        received.add("updateAllLocalizedPriceFailed(" + show(error) + ")");
    }

    @Implementation
    protected static void didUpdateAllLocalizedPrice(String[] products, String[] prices) {
        received.add("didUpdateAllLocalizedPrice(" + show(products) + ", " + show(prices) + ")");
    }

    @Implementation
    protected static void didPurchasedAlertDismiss() {
        received.add("didPurchasedAlertDismiss(" + "" + ")");
    }

    @Implementation
    protected static String getChartboostAppID() {
        return settings.getProperty("getChartboostAppID", "");
    }

    @Implementation
    protected static String getChartboostAppSecret() {
        return settings.getProperty("getChartboostAppSecret", "");
    }

    @Implementation
    protected static boolean isChartboostEnable() {
        return Boolean.parseBoolean(settings.getProperty("isChartboostEnable"));
    }

    @Implementation
    protected static void rewardInterstitialAdsDidCache() {
        received.add("rewardInterstitialAdsDidCache(" + "" + ")");
    }

    @Implementation
    protected static void rewardInterstitialAdsDidShow() {
        received.add("rewardInterstitialAdsDidShow(" + "" + ")");
    }

    @Implementation
    protected static void rewardInterstitialAdsDidDismiss() {
        received.add("rewardInterstitialAdsDidDismiss(" + "" + ")");
    }

    @Implementation
    protected static void rewardInterstitialAdsCompleted() {
        received.add("rewardInterstitialAdsCompleted(" + "" + ")");
    }

    @Implementation
    protected static String getAdmobDefaultNativeIntID() {
        return settings.getProperty("getAdmobDefaultNativeIntID", "");
    }

    @Implementation
    protected static String getDefaultAdmobVideoID() {
        return settings.getProperty("getDefaultAdmobVideoID", "");
    }

    @Implementation
    protected static String getAdmobRewardInterstitialID() {
        return settings.getProperty("getAdmobRewardInterstitialID", "");
    }

    @Implementation
    protected static String getAdmobDefaultVideoNativeID() {
        return settings.getProperty("getAdmobDefaultVideoNativeID", "");
    }

    @Implementation
    protected static void checkSubscriptionExpired(String[] products) {
        received.add("checkSubscriptionExpired(" + show(products) + ")");
    }

    @Implementation
    protected static String getAdmobLevelBeginInterstitialID() {
        return settings.getProperty("getAdmobLevelBeginInterstitialID", "");
    }

    @Implementation
    protected static String getAdmobLevelBeginInterBackupsID() {
        return settings.getProperty("getAdmobLevelBeginInterBackupsID", "");
    }

    @Implementation
    protected static String getTapjoyAppID() {
        return settings.getProperty("getTapjoyAppID", "");
    }

    @Implementation
    protected static String getTapjoyAppSecret() {
        return settings.getProperty("getTapjoyAppSecret", "");
    }

    @Implementation
    protected static String getLiMeiWallUnitID() {
        return settings.getProperty("getLiMeiWallUnitID", "");
    }

    @Implementation
    protected static String getYouMiAppID() {
        return settings.getProperty("getYouMiAppID", "");
    }

    @Implementation
    protected static String getYouMiAppSecret() {
        return settings.getProperty("getYouMiAppSecret", "");
    }

    @Implementation
    protected static String getWapsAppID() {
        return settings.getProperty("getWapsAppID", "");
    }

    @Implementation
    protected static void didGetWapsWallPoints(int points) {
        received.add("didGetWapsWallPoints(" + show(points) + ")");
    }

    @Implementation
    protected static void didGetYouMiWallPoints(int points) {
        received.add("didGetYouMiWallPoints(" + show(points) + ")");
    }

    @Implementation
    protected static void didGetLiMeiPoints(int points) {
        received.add("didGetLiMeiPoints(" + show(points) + ")");
    }

    @Implementation
    protected static void didGetTapjoyPoints(int points) {
        received.add("didGetTapjoyPoints(" + show(points) + ")");
    }

    @Implementation
    protected static int getCurrentLanguage() {
        return Integer.parseInt(settings.getProperty("getCurrentLanguage", "0"));
    }

    @Implementation
    protected static boolean isIAPUseSystemUI() {
        return Boolean.parseBoolean(settings.getProperty("isIAPUseSystemUI"));
    }

    @Implementation
    protected static boolean isVideoAdsSoundEnable() {
        return Boolean.parseBoolean(settings.getProperty("isVideoAdsSoundEnable"));
    }

    @Implementation
    protected static String getAdmobDefaultVideoBackupsID() {
        return settings.getProperty("getAdmobDefaultVideoBackupsID", "");
    }

    @Implementation
    protected static boolean isConsumableProduct(String product) {
        return Arrays.asList(settings.getProperty("consumableProducts", "").split(",")).contains(product);
    }

    @Implementation
    protected static boolean getIsHighPhone() {
        return Boolean.parseBoolean(settings.getProperty("getIsHighPhone"));
    }

    @Implementation
    protected static void checkResetAdPrice(double price) {
        received.add("checkResetAdPrice(" + show(price) + ")");
    }

    @Implementation
    protected static String getLocalizedString(String key, String value) {
        return settings.getProperty("text." + key, key);
    }

    @Implementation
    protected static void setBannerAdHeightInternal(float width, float height) {
        received.add("setBannerAdHeightInternal(" + show(width) + ", " + show(height) + ")");
    }

    @Implementation
    protected static void firebaseRemoteConfig() {
        received.add("firebaseRemoteConfig(" + "" + ")");
    }

    @Implementation
    protected static void TaichiUserRevenue(double price) {
        received.add("TaichiUserRevenue(" + show(price) + ")");
    }

    @Implementation
    protected static double getAdPriceInter() {
        return Double.parseDouble(settings.getProperty("getAdPriceInter", "0"));
    }

    @Implementation
    protected static double getAdPriceInterNative() {
        return Double.parseDouble(settings.getProperty("getAdPriceInterNative", "0"));
    }

    @Implementation
    protected static double getAdPriceRV() {
        return Double.parseDouble(settings.getProperty("getAdPriceRV", "0"));
    }

    @Implementation
    protected static double getAdPriceRVNative() {
        return Double.parseDouble(settings.getProperty("getAdPriceRVNative", "0"));
    }

    @Implementation
    protected static void setAdPriceInter(double price) {
        settings.setProperty("getAdPriceInter", String.valueOf(price));
    }

    @Implementation
    protected static void setAdPriceInterNative(double price) {
        settings.setProperty("getAdPriceInterNative", String.valueOf(price));
    }

    @Implementation
    protected static void setAdPriceRV(double price) {
        settings.setProperty("getAdPriceRV", String.valueOf(price));
    }

    @Implementation
    protected static void setAdPriceRVNative(double price) {
        settings.setProperty("getAdPriceRVNative", String.valueOf(price));
    }

    @Implementation
    protected static int getInterstitialPriority() {
        return Integer.parseInt(settings.getProperty("getInterstitialPriority", "0"));
    }
}
