/*
 * Wraps the Yandex Mobile Ads SDK in one shared helper that loads and shows a banner, an
 * interstitial and a rewarded ad, and reports outcomes to AdManager under its Yandex platform id.
 * initialize must run first: interstitial and rewarded loads return early until the SDK's
 * completion callback sets sdkInitialized. Each full-screen format keeps a loader, the loaded ad
 * and a loading/ready flag pair; the load callbacks set the flags, and the show and reset methods
 * clear them. The banner reloads itself through a main-looper handler at a deadline that is reset
 * after each successful load.
 */
package app.ads;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import androidx.annotation.NonNull;

import com.belvirex.Solitaire.AdManager;
import com.belvirex.Solitaire.LDFirebaseHelper;
import com.belvirex.Solitaire.Solitaire;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.InitializationListener;
import com.yandex.mobile.ads.common.MobileAds;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;
import com.yandex.mobile.ads.rewarded.Reward;
import com.yandex.mobile.ads.rewarded.RewardedAd;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener;
import com.yandex.mobile.ads.rewarded.RewardedAdLoader;

public class YandexAdHelper {
    /**
     * Created lazily by getInstance; it is public, so callers can also read it directly and see
     * null before the first getInstance call.
     */
    public static YandexAdHelper instance = null;

    private InterstitialAd interstitialAd = null;
    private InterstitialAdLoader interstitialLoader = null;
    /**
     * Together these gate loadInterstitial, which requests a new ad only when neither is set; the
     * load callback sets ready, and showInterstitial clears it before showing.
     */
    private boolean interstitialLoading = false;
    private boolean interstitialReady = false;

    private RewardedAd rewardedAd = null;
    private RewardedAdLoader rewardedLoader = null;
    private boolean rewardedLoading = false;
    private boolean rewardedReady = false;

    /**
     * Record which of onRewarded and onAdDismissed has already arrived, because the SDK may
     * deliver them in either order; showRewarded pairs them.
     */
    private boolean rewardEarned = false;
    private boolean rewardDismissed = false;

    private BannerAdView bannerView = null;

    /**
     * initStarted makes initialize act only once, while sdkInitialized turns true only inside the
     * SDK's asynchronous completion callback.
     */
    private boolean initStarted = false;
    private boolean sdkInitialized = false;

    /**
     * Bound to the main looper, so delayed banner reloads run on the UI thread; its only posted
     * work is the banner reload, which lets cancelBannerRefresh clear everything on it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Wall-clock time in ms for the next banner reload; it stays 0 until the first banner load
     * succeeds, which keeps scheduleBannerRefresh idle until then.
     */
    private long bannerRefreshDeadline = 0L;

    private String logTag = "LDAdHelper_Yandex";

    /**
     * Returns the same object after the first call, so the banner listener, which goes through
     * getInstance, reaches the same fields as the methods here.
     */
    static public YandexAdHelper getInstance() {
        if(instance == null) instance = new YandexAdHelper();
        return instance;
    }

    /**
     * initStarted is set before the SDK call, so even a call that threw is never retried; a
     * swallowed exception leaves sdkInitialized false and full-screen loads disabled.
     */
    public void initialize() {
        if(initStarted) return;
        initStarted = true;

        try {
            MobileAds.initialize(Solitaire.sharedInstance(), new InitializationListener() {
                @Override
                public void onInitializationCompleted() {
                    sdkInitialized = true;
                }
            });
        } catch (Exception ignored) {
        }
    }

    public boolean isInterstitialReady() {
        return interstitialReady;
    }

    public boolean isRewardedReady() {
        return rewardedReady;
    }

    public void onResume() {
    }

    /**
     * Sizes an inline banner to the full screen width in dp, with a height of 8.5% of the screen
     * height, or 10% when the screen is at least 1.82 times taller than wide. Example: 1080x2340
     * px at density 3 gives 360 dp wide and a ratio of about 2.17, so the height is 780 * 0.1 = 78
     * dp; 1080x1920 px gives a ratio of about 1.78, so 640 * 0.085 = 54.4, truncated to 54 dp.
     * Without a window manager, or on any exception, it falls back to a sticky banner 300 dp wide.
     */
    public BannerAdSize getBannerAdSize() {
        try {
            if(Solitaire.sharedInstance().getWindowManager() != null) {
                Display display = Solitaire.sharedInstance().getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);

                float widthPixels = outMetrics.widthPixels;
                float heightPixels = outMetrics.heightPixels;
                float density = outMetrics.density;

                int adWidthDp = Math.round(widthPixels / density);
                // The ratio is taken in pixels, so in landscape it is below 1 and the 8.5% branch
                // applies.
                float screenRatio = heightPixels / widthPixels;
                float screenHeightDp = Math.round(heightPixels / density);
                int adHeightDp = screenRatio < 1.82f ? (int) (screenHeightDp * 0.085f) : (int) (screenHeightDp * 0.1f);
                return BannerAdSize.inlineSize(Solitaire.sharedInstance(), adWidthDp, adHeightDp);
            }
        } catch(Exception ignored) {}

        return BannerAdSize.stickySize(Solitaire.sharedInstance(), 300);
    }

    /**
     * Recomputes the size on every call, so the height follows the current display metrics; the
     * SDK converts it from dp to pixels.
     */
    public int getBannerHeight() {
        BannerAdSize size = this.getBannerAdSize();
        return size.getHeightInPixels(Solitaire.sharedInstance());
    }

    public BannerAdView getBannerView() {
        return bannerView;
    }

    /**
     * Only affects the banner that exists now; loadBanner replaces the view, so a banner it builds
     * later keeps the default layer type until this is called again.
     */
    public void useSoftwareLayer() {
        if(bannerView != null) {
            bannerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * destroyBanner runs first and leaves bannerView null, so every call builds a fresh view with
     * the given ad unit and the current size. Exceptions are swallowed, so a failure inside this
     * method produces no AdManager callback.
     */
    public void loadBanner(String adUnit) {
        try {
            this.destroyBanner();

            if(bannerView == null) {
                bannerView = new BannerAdView(Solitaire.sharedInstance());
                bannerView.setAdUnitId(adUnit);
                bannerView.setAdSize(this.getBannerAdSize());

                bannerView.setBannerAdEventListener(new BannerAdEventListener() {
                    @Override
                    public void onAdLoaded() {
                        YandexAdHelper.getInstance().cancelBannerRefresh();
                        YandexAdHelper.getInstance().computeBannerDeadline();
                        YandexAdHelper.getInstance().scheduleBannerRefresh();
                        AdManager.getInstance().onBannerReady(AdManager.platformYandex);
                    }

                    @Override
                    public void onAdFailedToLoad(AdRequestError adRequestError) {
                        // A failed load schedules nothing, so refreshing stops; a later
                        // restartBannerRefresh reuses the old deadline and, if it has passed,
                        // reloads at once.
                        AdManager.getInstance().onBannerLoadFailed(AdManager.platformYandex, adRequestError.getDescription());
                    }

                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onLeftApplication() {

                    }

                    @Override
                    public void onReturnedToApplication() {

                    }

                    @Override
                    public void onImpression(ImpressionData impressionData) {

                    }
                });
            }
            // The view is made visible before loading because scheduleBannerRefresh only posts
            // reloads for a visible banner.
            bannerView.setBackgroundColor(Color.TRANSPARENT);
            bannerView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerView.loadAd(adRequest);
        }  catch(Exception ignored) {}
    }

    /**
     * The deadline is kept, so restartBannerRefresh later waits only for the time that is left.
     */
    public void pauseBanner() {
        this.cancelBannerRefresh();
    }

    public void restartBannerRefresh() {
        if(bannerView != null) {
            this.scheduleBannerRefresh();
        }
    }

    /**
     * The target of the delayed refresh: it reloads into the same view, and a successful load's
     * onAdLoaded schedules the next reload.
     */
    public void loadBannerAd() {
        if(bannerView != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerView.loadAd(adRequest);
        }
    }

    /**
     * Example: a 30 s deadline set at load, a pause after 20 s and an immediate restart give a 10
     * s wait. Cancelling before posting keeps at most one reload pending, and a past deadline
     * clamps to 0 for an immediate reload.
     */
    private void scheduleBannerRefresh() {
        if(bannerView != null && bannerView.getVisibility() == View.VISIBLE && bannerRefreshDeadline > 0) {
            long remain = Math.max(0, bannerRefreshDeadline - System.currentTimeMillis());
            this.cancelBannerRefresh();
            handler.postDelayed(this::loadBannerAd, remain);
        }
    }

    /**
     * Cancels the refresh first so a posted reload cannot fire later. The listener is detached
     * before destroy, and nulling the field makes getBannerView, useSoftwareLayer and the refresh
     * checks treat the banner as absent.
     */
    public void destroyBanner() {
        this.cancelBannerRefresh();

        if(bannerView != null) {
            bannerView.setBannerAdEventListener(null);
            bannerView.destroy();
            bannerView = null;
        }
    }

    /**
     * Returns early until the SDK has initialized, and while a load is pending or an ad is waiting
     * to be shown. resetInterstitial nulls the loader, so the null check below always passes and
     * each request gets a new loader and listener. A success only stores the ad and marks it
     * ready, with no AdManager notice; a failure clears the state and tells AdManager.
     */
    public void loadInterstitial(String adUnit) {
        if(!sdkInitialized) return;
        if(interstitialLoading || interstitialReady) return;

        try {
            this.resetInterstitial();

            interstitialLoading = true;
            interstitialReady = false;

            if(interstitialLoader == null) {
                interstitialLoader = new InterstitialAdLoader(Solitaire.sharedInstance());
                interstitialLoader.setAdLoadListener(new InterstitialAdLoadListener() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        YandexAdHelper.this.interstitialAd = interstitialAd;
                        YandexAdHelper.this.interstitialLoading = false;
                        YandexAdHelper.this.interstitialReady = true;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                        if(YandexAdHelper.this.interstitialAd != null) {
                            YandexAdHelper.this.interstitialAd.setAdEventListener(null);
                            YandexAdHelper.this.interstitialAd = null;
                        }
                        YandexAdHelper.this.interstitialLoading = false;
                        YandexAdHelper.this.interstitialReady = false;
                        AdManager.getInstance().notifyInterstitialLoadFailed(AdManager.platformYandex);
                    }
                });
            }

            AdRequestConfiguration adConfig = new AdRequestConfiguration.Builder(adUnit).build();
            interstitialLoader.loadAd(adConfig);
        } catch (Exception ignored){}
    }

    /**
     * Readiness is cleared before the show, so a second call returns false and loadInterstitial is
     * no longer blocked. The listener is set here, on each show, and not at load time. It returns
     * true once show has been called, not when the ad appears on screen.
     */
    public boolean showInterstitial() {
        try {
            if(!sdkInitialized || !interstitialReady) return false;

            if(interstitialAd != null) {
                interstitialReady = false;

                interstitialAd.setAdEventListener(new InterstitialAdEventListener() {
                    @Override
                    public void onAdShown() {

                    }

                    @Override
                    public void onAdFailedToShow(@NonNull AdError adError) {

                    }

                    @Override
                    public void onAdDismissed() {
                        // Drops the shown ad on dismissal; AdManager hears only about the close,
                        // not about the show or a failure to show.
                        if(YandexAdHelper.this.interstitialAd != null) {
                            YandexAdHelper.this.interstitialAd.setAdEventListener(null);
                            YandexAdHelper.this.interstitialAd = null;
                        }
                        AdManager.getInstance().notifyInterstitialClosed(AdManager.platformYandex);
                    }

                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdImpression(ImpressionData impressionData) {
                    }
                });
                interstitialAd.show(Solitaire.sharedInstance());
                return true;
            }
            return false;
        } catch (Exception ignored) {}

        return false;
    }

    /**
     * Mirrors loadInterstitial, except that a successful load also notifies AdManager that a video
     * is cached. resetRewarded clears the reward pairing flags along with the rest, and nulls the
     * loader, so a new one is built for each request.
     */
    public void loadRewarded(String adUnit) {
        try {
            if(!sdkInitialized || rewardedLoading || rewardedReady) return;

            this.resetRewarded();

            rewardedLoading = true;
            rewardedReady = false;

            if(rewardedLoader == null) {
                rewardedLoader = new RewardedAdLoader(Solitaire.sharedInstance());
                rewardedLoader.setAdLoadListener(new RewardedAdLoadListener() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        YandexAdHelper.this.rewardedAd = rewardedAd;
                        YandexAdHelper.this.rewardedLoading = false;
                        YandexAdHelper.this.rewardedReady = true;
                        AdManager.getInstance().notifyVideoAdCached(AdManager.platformYandex);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                        if(YandexAdHelper.this.rewardedAd != null) {
                            YandexAdHelper.this.rewardedAd.setAdEventListener(null);
                            YandexAdHelper.this.rewardedAd = null;
                        }
                        YandexAdHelper.this.rewardedLoading = false;
                        YandexAdHelper.this.rewardedReady = false;
                        AdManager.getInstance().notifyVideoLoadFailed(AdManager.platformYandex);
                    }
                });
            }

            AdRequestConfiguration adConfig = new AdRequestConfiguration.Builder(adUnit).build();
            rewardedLoader.loadAd(adConfig);
        } catch (Exception ignored) {}
    }

    /**
     * Needs only a stored ad and the ready flag, with no sdkInitialized check, since a load could
     * only store an ad after initialization. The flag is cleared before the show so the same ad
     * cannot be shown twice.
     */
    public boolean showRewarded() {
        try {
            if(rewardedAd != null && rewardedReady) {
                rewardedReady = false;

                rewardedAd.setAdEventListener(new RewardedAdEventListener() {
                    @Override
                    public void onAdShown() {
                        AdManager.getInstance().notifyVideoAdShown(AdManager.platformYandex);
                    }

                    @Override
                    public void onAdFailedToShow(@NonNull AdError adError) {

                    }

                    @Override
                    public void onAdDismissed() {
                        try {
                            YandexAdHelper.this.rewardDismissed = true;
                            YandexAdHelper.this.rewardedReady = false;

                            if(YandexAdHelper.this.rewardEarned) {
                                YandexAdHelper.this.rewardEarned = false;
                                YandexAdHelper.this.rewardDismissed = false;
                                AdManager.getInstance().notifyVideoAdCompletedAndDismissed(AdManager.platformYandex);
                            } else {
                                AdManager.getInstance().notifyVideoAdDismissed(AdManager.platformYandex);
                            }
                        } catch (Exception ignored) {}
                    }

                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onAdImpression(ImpressionData impressionData) {

                    }

                    @Override
                    public void onRewarded(@NonNull Reward reward) {
                        YandexAdHelper.this.rewardEarned = true;
                        if(YandexAdHelper.this.rewardDismissed) {
                            YandexAdHelper.this.rewardDismissed = false;
                            YandexAdHelper.this.rewardEarned = false;
                            YandexAdHelper.this.rewardedReady = false;
                            AdManager.getInstance().notifyVideoAdCompleted(AdManager.platformYandex);
                        }
                    }
                });
                rewardedAd.show(Solitaire.sharedInstance());
                return true;
            }

            return false;
        } catch(Exception ignored){}

        return false;
    }

    /**
     * Unlike the reset methods, this also cancels loads in flight before dropping the loaders. As
     * they do, it clears the loading and ready flags, so later loads start afresh.
     */
    public void releaseAll() {
        // destroyBanner also cancels any pending banner reload and nulls the banner view.
        this.destroyBanner();

        if(interstitialLoader != null) {
            interstitialLoader.cancelLoading();
            interstitialLoader.setAdLoadListener(null);
            interstitialLoader = null;
        }
        if(interstitialAd != null) {
            interstitialAd.setAdEventListener(null);
            interstitialAd = null;
        }
        interstitialLoading = false;
        interstitialReady = false;

        if(rewardedLoader != null) {
            rewardedLoader.cancelLoading();
            rewardedLoader.setAdLoadListener(null);
            rewardedLoader = null;
        }
        if(rewardedAd != null) {
            rewardedAd.setAdEventListener(null);
            rewardedAd = null;
        }
        rewardedLoading = false;
        rewardedReady = false;
    }

    /**
     * Unlike releaseAll, this does not call cancelLoading; it only detaches the load listener and
     * drops the loader, so a pending result no longer reaches this helper and the next load builds
     * a new loader.
     */
    public void resetInterstitial() {
        interstitialLoading = false;
        interstitialReady = false;
        if( interstitialLoader != null ) {
            interstitialLoader.setAdLoadListener(null);
            interstitialLoader = null;
        }

        if(interstitialAd != null) {
            interstitialAd.setAdEventListener(null);
            interstitialAd = null;
        }
    }

    /**
     * Also clears the reward pairing flags, so a dismissal left unpaired by the previous ad cannot
     * pair with the next ad's reward.
     */
    public void resetRewarded() {
        rewardedLoading = false;
        rewardedReady = false;
        rewardDismissed = false;
        rewardEarned = false;

        if(rewardedLoader != null) {
            rewardedLoader.setAdLoadListener(null);
            rewardedLoader = null;
        }

        if(rewardedAd != null) {
            rewardedAd.setAdEventListener(null);
            rewardedAd = null;
        }
    }

    /**
     * The configured refresh time is multiplied by 1000, which treats it as seconds: 30 gives a
     * deadline 30000 ms from now.
     */
    private void computeBannerDeadline() {
        long refreshTime = LDFirebaseHelper.m_YandexBannerRefreshTime * 1000L;
        bannerRefreshDeadline = System.currentTimeMillis() + refreshTime;
    }

    /**
     * Passing null removes every callback and message on this handler, and the only thing it holds
     * is the posted banner reload.
     */
    public void cancelBannerRefresh() {
        handler.removeCallbacksAndMessages(null);
    }
}
