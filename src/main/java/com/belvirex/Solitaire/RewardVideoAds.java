/*
 * Manages rewarded video from two sources, a Mobile Ads RewardedAd and a NativeAdLoader, through
 * one lazily created shared instance. Loads are delayed on DelayedTimers and started on the UI
 * thread, and load, show, reward and dismiss outcomes are reported to the native side through
 * LDJniHelper on the GL thread. adSlots holds one AdSlot per source with its last paid price, and
 * currentIndex walks it as a waterfall. Once every slot has a price, the list is sorted and
 * decides what is shown first. Failed loads retry with exponential backoff, or after a fixed short
 * delay on low-end devices, and a fourth failure in a row resets the fail counters.
 */
package com.belvirex.Solitaire;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import nativead.NativeAdListener;
import nativead.NativeAdLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RewardVideoAds {
    /**
     * Error-code value meaning no error is pending; it is restored after a successful load or
     * show, while loadRewardedAd writes -1 for the duration of a load.
     */
    int unsetErrorCode = -2;

    /**
     * Created on the first getInstance call and reused after that; the Runnable tasks and many
     * callbacks reach the manager through it.
     */
    private static RewardVideoAds instance = null;

    // Delay (seconds) before the next load attempt on low-end devices
    private int lowDeviceRetrySeconds = 2;
    /**
     * Index of the first slot, and the value the fail counters go back to when a load is started
     * with no delay.
     */
    private final int baseCount = 0;
    // Failures after which the waterfall is reset
    private final int maxRetryCount = 3;
    // Delay (seconds) before reloading after an ad was closed or failed to show
    private int closeRetryDelay = 3;
    // Base delay (seconds) of the exponential backoff after a load failure
    private int retryBaseDelay = 10;

    /**
     * True once every slot has a positive price. It is recomputed only while false, so after it
     * turns true it stays true; it decides whether a close or failed show advances currentIndex or
     * resorts the slots.
     */
    private boolean allPricesKnown = false;
    /**
     * Cached ad from the last successful load; it is cleared on dismiss, on a failed show and on
     * release, so each shown ad is dropped once its session ends.
     */
    private RewardedAd rewardedAd = null;
    private NativeAdLoader nativeAdLoader = null;
    /**
     * Loading guards against a second request while one is in flight; ready means rewardedAd can
     * be shown right now.
     */
    private boolean rewardedLoading = false;
    private boolean rewardedReady = false;
    /**
     * Together these handle either order of reward and dismissal: whichever of the two callbacks
     * comes second reports the completion.
     */
    private boolean rewardEarned = false;
    // Set once the rewarded ad was dismissed before the reward arrived
    private boolean completionPending = false;
    private boolean nativeLoading = false;
    private boolean nativeReady = false;
    /**
     * Set when the native ad opens; onAdClosed reads it to decide whether a completion is reported
     * along with the dismissal.
     */
    private boolean nativeAdOpened = false;
    private boolean nativeClosePending = false;

    /**
     * Both start at -2, the same as unsetErrorCode; each holds the last load failure code of its
     * source until the next successful load or show.
     */
    private int rewardedErrorCode = -2;
    private int nativeErrorCode = -2;
    /**
     * One timer per scheduling path: the low-end waterfall, the rewarded load and the native load.
     * Each is nulled when cancelled, so the next schedule creates a fresh one.
     */
    private DelayedTimer lowDeviceLoadTimer = null;
    private DelayedTimer rewardedLoadTimer = null;
    private DelayedTimer nativeLoadTimer= null;
    /**
     * Static guard so initAdConfig reads the JNI configuration once per process.
     */
    private static boolean initialized = false;
    /**
     * Position in adSlots of the slot the low-end waterfall loads or shows next. It advances after
     * a failed load, and after a close or failed show while prices are unknown; loadNextAd wraps
     * it to 0 past the end, and sorting resets it on low-end devices.
     */
    private int currentIndex = 0;
    private static String defaultVideoId = null;
    private static String cachedVideoId = null;
    private static String nativeVideoId = null;
    /**
     * Raw list of AdSlot, filled by initAdConfig with the native slot first and the normal
     * rewarded slot second; it is sorted by AdSlot's natural ordering once every price is known.
     */
    private List adSlots = new ArrayList();

    /**
     * lowDeviceFailCount counts the failures of both sources together and applies on low-end
     * devices; the other two drive the per-source backoff. getFailCount picks which one applies.
     */
    private int lowDeviceFailCount = 0;
    private int rewardedFailCount = 0;
    private int nativeFailCount = 0;
    // Delay (seconds) of the rewarded load after the native load
    private int nativeOffsetSeconds = 3;

    public RewardVideoAds() {
    }

    public static RewardVideoAds getInstance() {
        if (instance == null) {
            instance = new RewardVideoAds();
        }
        return instance;
    }

    /**
     * Reads the default ad unit IDs and the stored prices of both sources from JNI. initialized is
     * set before the try, so this runs at most once even when a JNI call throws; the slot list
     * then keeps only what was added before the exception.
     */
    private void initAdConfig() {
        if (initialized) return;
        initialized = true;
        try {
            RewardVideoAds.defaultVideoId = LDJniHelper.getDefaultAdmobVideoID();
            RewardVideoAds.nativeVideoId = LDJniHelper.getAdmobDefaultVideoNativeID();
            // The native slot goes in first, so before any sorting index 0 is native and index 1
            // is the normal rewarded ad.
            adSlots.add(new AdSlot(AdSlot.Kind.kNative, LDJniHelper.getAdPriceRVNative()));
            adSlots.add(new AdSlot(AdSlot.Kind.kNormal, LDJniHelper.getAdPriceRV()));
        } catch (Exception e) {
        }
    }

    /**
     * Nulling the field lets the schedule methods build a new timer instead of reusing a cancelled
     * one.
     */
    private void cancelNativeLoadTimer() {
        if (nativeLoadTimer != null)
            nativeLoadTimer.cancel();
        nativeLoadTimer = null;
    }

    private void cancelRewardedLoadTimer() {
        if (rewardedLoadTimer != null)
            rewardedLoadTimer.cancel();
        rewardedLoadTimer = null;
    }

    /**
     * Pauses every pending load delay so retries do not fire in the meantime; resumeTimers
     * continues them.
     */
    protected void pauseTimers() {
        try {
            if (lowDeviceLoadTimer != null) lowDeviceLoadTimer.pause();
            if (rewardedLoadTimer != null) rewardedLoadTimer.pause();
            if (nativeLoadTimer != null) nativeLoadTimer.pause();
        } catch (Exception e) {
        }
    }

    public void resumeTimers() {
        try {
            if (lowDeviceLoadTimer != null) lowDeviceLoadTimer.resume();
            if (rewardedLoadTimer != null) rewardedLoadTimer.resume();
            if (nativeLoadTimer != null) nativeLoadTimer.resume();
        } catch (Exception e) {
        }
    }

    /**
     * Stops all scheduled loads and drops both ads. The callback on the rewarded ad is cleared so
     * a later dismissal no longer reaches this manager, and the next loadNativeAd builds a new
     * NativeAdLoader.
     */
    public void release() {
        try {
            cancelLowDeviceLoadTimer();
            cancelRewardedLoadTimer();
            cancelNativeLoadTimer();
            if (rewardedAd != null) {
                rewardedAd.setFullScreenContentCallback(null);
                rewardedAd = null;
                rewardedReady = false;
                rewardedLoading = false;
            }
            if (nativeAdLoader != null) {
                nativeAdLoader.destroy();
                nativeAdLoader = null;
                nativeReady = false;
                nativeLoading = false;
            }
        } catch (Exception e) {
        }
    }

    public int getRewardedErrorCode() {
        return rewardedErrorCode;
    }

    /**
     * Starts a rewarded load unless an ad is cached or a load is already running. The result
     * arrives later through the callback, so a freshly started request normally returns false;
     * true means an ad was already ready. Both success and failure update the shared flags,
     * counters and waterfall index.
     */
    public boolean loadRewardedAd() {
        try {
            // Any pending timed load for this source is dropped so it cannot start a duplicate
            // request.
            getInstance().cancelRewardedLoadTimer();
            if (rewardedReady) return true;
            if (rewardedLoading) return false;

            rewardedLoading = true;
            // -1 marks a load in progress for callers of getRewardedErrorCode.
            rewardedErrorCode = -1;

            RewardedAd.load(
                    Solitaire.sharedInstance(),
                    getVideoAdUnitId(),
                    new AdRequest.Builder().build(),
                    new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedAd ad) {
                            rewardedAd = ad;
                            rewardedLoading = false;
                            rewardedReady = true;
                            rewardedErrorCode = unsetErrorCode;
                            // The counters reset on success, so the next failure starts the
                            // backoff again at the base delay.
                            lowDeviceFailCount = 0;
                            rewardedFailCount = 0;
                            Solitaire.sharedInstance().runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                    LDJniHelper.videoAdsDidCache(AdManager.videoAdPlatform);
                                }
                            });

                            // Each paid event stores its value in micros as the normal slot's
                            // price, which is what lets allPricesKnown turn true and the slots be
                            // sorted; the value is also saved through JNI and sent as lifetime
                            // value.
                            rewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
                                @Override
                                public void onPaidEvent(AdValue adValue) {
                                    if (adValue != null) {
                                        RewardVideoAds.getInstance().recordSlotPrice(AdSlot.Kind.kNormal, adValue.getValueMicros());
                                        LDJniHelper.setAdPriceRV(adValue.getValueMicros());
                                        LDFirebaseHelper.onPaidEventUserLTV(adValue.getValueMicros(), adValue.getCurrencyCode(), LDFirebaseHelper.kLDFirebaseAdType_RewardVideo);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            rewardedAd = null;
                            rewardedLoading = false;
                            rewardedReady = false;
                            if(loadAdError != null){
                                rewardedErrorCode = loadAdError.getCode();
                            }
                            // Moving currentIndex on hands the next low-end waterfall load to the
                            // following slot.
                            currentIndex++;
                            lowDeviceFailCount++;
                            rewardedFailCount++;
                            // Example on a normal device: failures 1 to 3 schedule retries, while
                            // the fourth makes the count 4 > 3, so the counters reset and this
                            // callback schedules nothing.
                            if (RewardVideoAds.getInstance().getFailCount(AdSlot.Kind.kNormal) > maxRetryCount) {
                                lowDeviceFailCount = 0;
                                rewardedFailCount = 0;
                                RewardVideoAds.getInstance().sortSlotsIfNeeded();
                                return;
                            }
                            // Backoff trace with a 10 s base: the first failure waits 10 s, the
                            // second 20 s and the third 40 s, with Math.min capping the delay at
                            // 60.
                            if (!Solitaire.sharedInstance().isLowDeviceAd) {
                                // Exponential backoff, capped at 60 seconds
                                RewardVideoAds.getInstance().scheduleRewardedLoad(Math.min(retryBaseDelay * (int) Math.pow(2, rewardedFailCount - 1), 60));
                            } else {
                                // Low-end devices retry after 2 s through loadNextAd, which picks
                                // the slot at the already advanced currentIndex.
                                RewardVideoAds.getInstance().scheduleLoad(lowDeviceRetrySeconds);
                            }
                        }
                    }
            );
            if(rewardedAd == null) return false;
            return rewardedReady;
        } catch (Exception e) {
            // Clearing the flag keeps a thrown exception from blocking every later load.
            rewardedLoading = false;
            return false;
        }
    }

    /**
     * Chooses the rewarded ad unit: with m_isAdKVEnable set, the fixed cached ID, otherwise the
     * JNI default. Each is stored in a static on first use and kept for the process.
     */
    public String getVideoAdUnitId() {
        if (LDFirebaseHelper.m_isAdKVEnable) {
            if (RewardVideoAds.cachedVideoId == null) {
                RewardVideoAds.cachedVideoId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
            }
            return RewardVideoAds.cachedVideoId;
        } else {
            if (RewardVideoAds.defaultVideoId == null) {
                RewardVideoAds.defaultVideoId = LDJniHelper.getDefaultAdmobVideoID();
            }
            return RewardVideoAds.defaultVideoId;
        }
    }

    /**
     * Returns the native ad unit ID, cached after the first lookup. initAdConfig already stores
     * the JNI default here, so the remote config value is read only if that stored value is null.
     */
    public String getNativeAdUnitId() {
        if (RewardVideoAds.nativeVideoId == null) {
            String rvNative = LDFirebaseHelper.getStringRemoteConfig(LDFirebaseHelper.kNative_RV_ID);
            // Remote values shorter than five characters are treated as absent and replaced by the
            // JNI default.
            if (rvNative == null || rvNative.isEmpty() || rvNative.length() < 5) {
                RewardVideoAds.nativeVideoId = LDJniHelper.getAdmobDefaultVideoNativeID();
            } else {
                RewardVideoAds.nativeVideoId = rvNative;
            }
        }
        return RewardVideoAds.nativeVideoId;
    }

    /**
     * True if either source can be shown now; it does not say which one showAd would pick.
     */
    public boolean hasAdReady() {
        return rewardedReady || nativeReady;
    }

    /**
     * Entry point for reloads. Normal devices go to scheduleAdLoad, which covers both sources;
     * low-end devices use one timer that loads a single waterfall slot through loadNextAd.
     */
    public void scheduleLoad(float seconds) {
        if (!Solitaire.sharedInstance().isLowDeviceAd) {
            scheduleAdLoad(seconds);
            return;
        }
        try {
            // Any earlier pending low-end load is dropped here, so the latest call decides the
            // delay.
            getInstance().cancelLowDeviceLoadTimer();
            // Nothing is scheduled while either source is loading or ready; the waterfall moves on
            // only once the current ad is used or fails.
            if (rewardedLoading || rewardedReady || nativeLoading || nativeReady) {
                return;
            }
            if (seconds > 0) {
                if (lowDeviceLoadTimer == null || lowDeviceLoadTimer.isCancelled()) {
                    lowDeviceLoadTimer = new DelayedTimer();
                }
                if (lowDeviceLoadTimer.isRunning()) return;
                // The cast applies to seconds before the multiply, so fractions are dropped: 2.5 s
                // becomes 2000 ms.
                lowDeviceLoadTimer.start(() -> runLowDeviceLoadOnUi(), (long) seconds * 1000L);
            } else {
                // A zero or negative delay loads the next slot at once on the UI thread.
                Solitaire.sharedInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RewardVideoAds.getInstance().loadNextAd();
                    }
                });
            }
        } catch (Exception ignored) {}
    }

    /**
     * Makes sure the configuration is read and refreshes allPricesKnown and the slot order. It
     * then schedules both sources when native rewarded ads are enabled, or the rewarded source
     * alone otherwise.
     */
    private void scheduleAdLoad(float seconds) {
        try {
            if (!initialized) {
                initAdConfig();
            }
            if (LDFirebaseHelper.m_bNativeRVAvaible) {
                if (!allPricesKnown && adSlots != null) {
                    boolean allKnown = true;
                    Iterator slotIter = adSlots.iterator();
                    while (slotIter.hasNext()) {
                        AdSlot slot = (AdSlot) slotIter.next();
                        // A slot with a value of zero or less counts as unpriced.
                        if (slot.getValue() <= 0) {
                            allKnown = false;
                            break;
                        }
                    }
                    allPricesKnown = allKnown;
                    sortSlotsIfNeeded();
                }
                // The native load goes first, the rewarded load follows after an offset
                if (!nativeLoading && !nativeReady) {
                    // Example: a delay of 10 with native idle schedules native at 10 s and
                    // rewarded at 13 s; if native is already loading or ready, rewarded is
                    // scheduled at 10 s.
                    scheduleNativeLoad(seconds);
                    seconds += nativeOffsetSeconds;
                }
                scheduleRewardedLoad(seconds);
            } else {
                scheduleRewardedLoad(seconds);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the cached rewarded ad and returns true once show was called, or false if no ad is
     * ready. The outcome comes through the callbacks set here, which clear the ad, report to JNI
     * and schedule the next load.
     */
    public boolean showRewardedAd() {
        try {
            if (rewardedAd == null || !rewardedReady) {
                return false;
            }
            rewardedErrorCode = unsetErrorCode;
            completionPending = false;
            rewardedAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // completionPending is raised first, so a reward that arrives after
                            // this dismissal still reports completion from the reward listener.
                            try {
                                completionPending = true;
                                rewardedReady = false;
                                rewardedAd = null;
                                // When the reward came first, completion and dismissal are both
                                // reported in one GL-thread task, in that order.
                                if (rewardEarned) {
                                    rewardEarned = false;
                                    completionPending = false;
                                    Solitaire.sharedInstance().runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            LDJniHelper.videoAdsCompleted(AdManager.videoAdPlatform);
                                            LDJniHelper.videoAdsDidDismiss(AdManager.videoAdPlatform);
                                        }
                                    });
                                } else {
                                    Solitaire.sharedInstance().runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            LDJniHelper.videoAdsDidDismiss(AdManager.videoAdPlatform);
                                        }
                                    });
                                }
                                // While prices are unknown, the waterfall moves to the next slot;
                                // once they are known, the slots are resorted instead. Either way
                                // a reload follows after closeRetryDelay, which is 3 s.
                                if (!allPricesKnown) {
                                    currentIndex = currentIndex + 1;
                                } else {
                                    RewardVideoAds.getInstance().sortSlotsIfNeeded();
                                }
                                RewardVideoAds.getInstance().scheduleLoad(closeRetryDelay);
                            } catch (Exception ignored) {}
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // A failed show reports only a dismissal, never a completion, and then
                            // takes the same waterfall step and reload as a normal close.
                            rewardedLoading = false;
                            rewardEarned = false;
                            rewardedReady = false;
                            rewardedAd = null;
                            Solitaire.sharedInstance().runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    LDJniHelper.videoAdsDidDismiss(AdManager.videoAdPlatform);
                                }
                            });

                            if (!allPricesKnown) {
                                currentIndex = currentIndex + 1;
                            } else {
                                RewardVideoAds.getInstance().sortSlotsIfNeeded();
                            }
                            RewardVideoAds.getInstance().scheduleLoad(closeRetryDelay);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Solitaire.sharedInstance().runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    LDJniHelper.videoAdsDidShow(AdManager.videoAdPlatform);
                                }
                            });
                        }
                    });

            rewardedAd.show(
                    Solitaire.sharedInstance(),
                    new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            // If the ad was already dismissed, completion is reported here and all
                            // session flags are cleared; otherwise rewardEarned waits for the
                            // dismiss callback to report it.
                            rewardEarned = true;
                            // The reward arrived after the ad was already dismissed
                            if ( completionPending ) {
                                Solitaire.sharedInstance().runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LDJniHelper.videoAdsCompleted(AdManager.videoAdPlatform);
                                    }
                                });
                                rewardedReady = false;
                                rewardEarned = false;
                                completionPending = false;
                            }
                        }
                    });

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Starts a native load when native rewarded ads are enabled and no native ad is loading or
     * ready. The loader and its listener are built once and reused for every later request until
     * release destroys them. Returns true when the request was sent, not when the ad loaded.
     */
    public boolean loadNativeAd() {
        try {
            getInstance().cancelNativeLoadTimer();
            if (!LDFirebaseHelper.m_bNativeRVAvaible) return false;
            if (nativeReady || nativeLoading) return false;

            nativeLoading = true;
            if (nativeAdLoader == null) {
                nativeAdLoader = new NativeAdLoader(Solitaire.sharedInstance(), new NativeAdListener() {
                    @Override
                    public void onAdFailedToLoad(AdError error) {
                        nativeLoading = false;
                        nativeReady = false;
                        if(error != null){
                            nativeErrorCode = error.getCode();}
                            // These three updates run on every failure, whether or not error is
                            // null.
                            currentIndex = currentIndex + 1;
                            lowDeviceFailCount = lowDeviceFailCount + 1;
                            nativeFailCount = nativeFailCount + 1;
                        // Same reset rule as the rewarded source: a fourth failure in a row resets
                        // the counters and schedules no retry.
                        if (RewardVideoAds.getInstance().getFailCount(AdSlot.Kind.kNative) > maxRetryCount) {
                            lowDeviceFailCount = 0;
                            nativeFailCount = 0;
                            RewardVideoAds.getInstance().sortSlotsIfNeeded();
                            return;
                        }
                        // The native backoff uses its own counter: 10 s, 20 s and 40 s for
                        // failures one to three.
                        if (!Solitaire.sharedInstance().isLowDeviceAd) {
                            // Exponential backoff, capped at 60 seconds
                            RewardVideoAds.getInstance().scheduleNativeLoad(Math.min(retryBaseDelay * (int) Math.pow(2, nativeFailCount - 1), 60));
                        } else {
                            RewardVideoAds.getInstance().scheduleLoad(lowDeviceRetrySeconds);
                        }
                    }

                    @Override
                    public void onPaidEvent(int fullPrecision, long value, String currency) {
                        RewardVideoAds.getInstance().recordSlotPrice(AdSlot.Kind.kNative, value);
                        LDJniHelper.setAdPriceRVNative(value);
                        LDFirebaseHelper.onPaidEventUserLTV(value, currency, LDFirebaseHelper.kLDFirebaseAdType_RewardVideo);

                    }

                    @Override
                    public void onAdOpened() {
                        // Marks the native ad as shown, so onAdClosed grants completion.
                        nativeAdOpened = true;
                        Solitaire.sharedInstance().runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                LDJniHelper.videoAdsDidShow(AdManager.videoAdPlatform);
                            }
                        });

                    }

                    @Override
                    public void onAdLoaded() {
                        nativeLoading = false;
                        nativeReady = true;
                        nativeErrorCode = unsetErrorCode;
                        lowDeviceFailCount = 0;
                        nativeFailCount = 0;
                        Solitaire.sharedInstance().runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                LDJniHelper.videoAdsDidCache(AdManager.videoAdPlatform);
                            }
                        });

                    }

                    @Override
                    public void onAdClosed() {
                        try {
                            nativeReady = false;
                            nativeClosePending = false;

                        // The native ad counts as completed whenever it opened before closing; a
                        // close without an open reports only a dismissal.
                        if (nativeAdOpened) {
                            // Reward is granted on dismiss
                            nativeAdOpened = false;
                            Solitaire.sharedInstance().runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    LDJniHelper.videoAdsCompleted(AdManager.videoAdPlatform);
                                    LDJniHelper.videoAdsDidDismiss(AdManager.videoAdPlatform);
                                }
                            });

                        } else {
                            nativeAdOpened = false;
                            Solitaire.sharedInstance().runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    LDJniHelper.videoAdsDidDismiss(AdManager.videoAdPlatform);
                                }
                            });

                        }
                        // Same waterfall step and 3 s reload as after a rewarded ad closes.
                        if (!allPricesKnown) {
                            currentIndex = currentIndex + 1;
                        } else {
                            RewardVideoAds.getInstance().sortSlotsIfNeeded();
                        }
                        RewardVideoAds.getInstance().scheduleLoad(closeRetryDelay);
                    } catch (Exception ignored) {}
                }
                });
            }
            nativeAdLoader.loadAd(getNativeAdUnitId());
            return true;
        } catch (Exception e) {
            nativeLoading = false;
            return false;
        }
    }

    /**
     * A positive delay starts the native timer unless one is already running, so an earlier
     * pending delay wins over a later call. A zero or negative delay resets nativeFailCount and
     * loads at once on the UI thread.
     */
    private void scheduleNativeLoad(float seconds) {
        try {
            if (nativeLoading || nativeReady) return;
            if (seconds > 0) {
                if (nativeLoadTimer == null || nativeLoadTimer.isCancelled()) {
                    nativeLoadTimer = new DelayedTimer();
                }
                if (nativeLoadTimer.isRunning()) return;
                nativeLoadTimer.start(() -> runNativeLoadOnUi(), (long) seconds * 1000L);
            } else {
                getInstance().cancelNativeLoadTimer();
                nativeFailCount = baseCount;
                Solitaire.sharedInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RewardVideoAds.getInstance().loadNativeAd();
                    }
                });
            }
        } catch (Exception ignored) {}
    }

    /**
     * Low-end devices show only the slot at currentIndex; if it is not ready, or the index has run
     * past the list, a waterfall load is scheduled (loadNextAd wraps the index).
     */
    public boolean showAd() {
        try {
            // Normal devices choose among all ready sources in tryShowAd.
            if (!Solitaire.sharedInstance().isLowDeviceAd) {
                return tryShowAd();
            }
            if (adSlots == null) return false;
            AdSlot slot = currentIndex < adSlots.size() ? (AdSlot) adSlots.get(currentIndex) : null;
            boolean hasReady = false;
            if (slot != null) {
                hasReady = tryShowSlot(slot.getType());
            }
            if (!hasReady) {
                // A missing or unready slot queues a waterfall load after 2 s; scheduleLoad does
                // nothing if any source is already loading or ready.
                getInstance().scheduleLoad(lowDeviceRetrySeconds);
            }
            return hasReady;
        } catch (Exception e) {}
        return false;
    }

    /**
     * Picks which ready source to show. With m_bNativeInterstitialAvaible off, only the rewarded
     * ad is tried. Otherwise the first slot, the second slot and finally native are tried in turn;
     * tryShowSlot returns false for an unready slot without showing anything, so the chain moves
     * on.
     */
    private boolean tryShowAd() {
        try {
            if (LDFirebaseHelper.m_bNativeInterstitialAvaible) {
                if (adSlots == null) return false;
                // Nothing is tried unless at least one source is ready.
                if (!rewardedReady && !nativeReady) return false;
                if (adSlots.size() <= 0) return false;
                int size = adSlots.size();
                boolean hasReady = false;
                // Example with prices unknown and slots [native priced, normal unpriced]: slot 0
                // is skipped because it has a price, slot 1 (normal) is tried, and native is tried
                // last if it is still ready.
                if (!allPricesKnown) {
                    // While prices are unknown, the first slot is only tried if it has no price yet
                    AdSlot slot = size > baseCount ? (AdSlot) adSlots.get(baseCount) : null;
                    if (slot != null && slot.getValue() <= 0) {
                        hasReady = tryShowSlot(slot.getType());
                    }
                    if (!hasReady && size > 1) {
                        AdSlot slot1 = (AdSlot) adSlots.get(1);
                        if (slot1 != null) {
                            hasReady = tryShowSlot(slot1.getType());
                        }
                    }
                    if (!hasReady && nativeReady) {
                        hasReady = tryShowSlot(AdSlot.Kind.kNative);
                    }
                } else {
                    // With all prices known, the slots are tried in their sorted order.
                    AdSlot slot = size > baseCount ? (AdSlot) adSlots.get(baseCount) : null;
                    if (slot != null) {
                        hasReady = tryShowSlot(slot.getType());
                    }
                    if (!hasReady && size > 1) {
                        AdSlot slot1 = (AdSlot) adSlots.get(1);
                        if (slot1 != null) {
                            hasReady = tryShowSlot(slot1.getType());
                        }
                    }
                    if (!hasReady && nativeReady) {
                        hasReady = tryShowSlot(AdSlot.Kind.kNative);
                    }
                }
                return hasReady;
            }
            // The return value is the readiness seen before the show call; showRewardedAd itself
            // returns false when nothing is ready.
            boolean hasReady = rewardedReady;
            showRewardedAd();
            return hasReady;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Shows the ad of the given kind and returns whether it was ready; every kind other than
     * kNative goes to the rewarded ad.
     */
    private boolean tryShowSlot(AdSlot.Kind adType) {
        try {
            boolean hasReady = false;
            switch (adType) {
                case kNative:
                    hasReady = nativeReady;
                    showNativeAd();
                    break;
                default:
                    hasReady = rewardedReady;
                    showRewardedAd();
                    break;
            }
            return hasReady;
        } catch (Exception e) {}
        return false;
    }

    /**
     * Shows the loaded native ad when native rewarded ads are enabled; a thrown exception clears
     * nativeReady, so the ad is not offered again until a new load.
     */
    public boolean showNativeAd() {
        try {
            if (!LDFirebaseHelper.m_bNativeRVAvaible) return false;
            if (nativeAdLoader != null && nativeReady) {
                nativeErrorCode = unsetErrorCode;
                nativeAdLoader.show();
                return true;
            }
        } catch (Exception e) {
            nativeReady = false;
        }
        return false;
    }

    /**
     * Stores value as the price of the first slot of the given kind; with no matching slot,
     * nothing changes. The rewarded path passes micros.
     */
    private void recordSlotPrice(AdSlot.Kind adType, double value) {
        Iterator iter = adSlots.iterator();
        while (iter.hasNext()) {
            AdSlot slot = (AdSlot) iter.next();
            if (slot.getType() == adType) {
                slot.setValue(value);
                break;
            }
        }
    }

    private void cancelLowDeviceLoadTimer() {
        if (lowDeviceLoadTimer != null)
            lowDeviceLoadTimer.cancel();
        lowDeviceLoadTimer = null;
    }

    /**
     * Timer callbacks use these helpers to post the actual load to the UI thread as a Runnable
     * task.
     */
    private void runNativeLoadOnUi() {
        Solitaire.sharedInstance().runOnUiThread(new LoadNativeTask(this));
    }

    private void runRewardedLoadOnUi() {
        Solitaire.sharedInstance().runOnUiThread(new LoadRewardedTask(this));
    }

    /**
     * ReloadNativeTask calls loadNextAd, so this loads whichever slot the waterfall is on, native
     * or rewarded.
     */
    private void runLowDeviceLoadOnUi() {
        Solitaire.sharedInstance().runOnUiThread(new ReloadNativeTask(this));
    }

    /**
     * Loads the slot at currentIndex, first reading the configuration if needed and refreshing
     * allPricesKnown. Example with two slots: after both have failed, currentIndex is 2, so the
     * list is sorted when priced, the index goes back to 0 and slot 0 loads. With native rewarded
     * ads disabled, only the rewarded source loads.
     */
    void loadNextAd() {
        if (!initialized) initAdConfig();
        // A direct call replaces any pending low-end timer.
        getInstance().cancelLowDeviceLoadTimer();
        if (LDFirebaseHelper.m_bNativeRVAvaible) {
            if (adSlots == null) return;
            if (!allPricesKnown) {
                boolean knowAllPrice = true;
                Iterator iter = adSlots.iterator();
                while (iter.hasNext()) {
                    AdSlot slot = (AdSlot) iter.next();
                    if (slot.getValue() <= 0) {
                        knowAllPrice = false;
                        break;
                    }
                }
                allPricesKnown = knowAllPrice;
                sortSlotsIfNeeded();
            }
            // Wrap around to the first slot once the waterfall is exhausted
            if (currentIndex >= adSlots.size()) {
                if (allPricesKnown) Collections.sort(adSlots);
                currentIndex = baseCount;
                loadSlotAt(currentIndex);
            } else {
                loadSlotAt(currentIndex);
            }
        } else {
            loadRewardedAd();
        }
    }

    /**
     * Loads the source of the slot at index; an out-of-range index throws inside the try and
     * nothing loads.
     */
    private void loadSlotAt(int index) {
        try {
            if (adSlots == null) return;
            AdSlot slot = (AdSlot) adSlots.get(index);
            if (slot != null) {
                switch (slot.getType()) {
                    case kNative:
                        loadNativeAd();
                        break;
                    default:
                        loadRewardedAd();
                        break;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Mirror of scheduleNativeLoad for the rewarded source. A positive delay starts the timer
     * unless one is running, and a zero or negative delay resets rewardedFailCount and loads at
     * once on the UI thread.
     */
    private void scheduleRewardedLoad(float seconds) {
        try {
            if (rewardedLoading || rewardedReady) return;
            if (seconds > 0) {
                if (rewardedLoadTimer == null || rewardedLoadTimer.isCancelled()) {
                    rewardedLoadTimer = new DelayedTimer();
                }
                if (rewardedLoadTimer.isRunning()) return;
                rewardedLoadTimer.start(() -> runRewardedLoadOnUi(), (long) seconds * 1000L);
            } else {
                getInstance().cancelRewardedLoadTimer();
                rewardedFailCount = baseCount;
                Solitaire.sharedInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RewardVideoAds.getInstance().loadRewardedAd();
                    }
                });
            }
        } catch (Exception ignored) {}
    }

    /**
     * Sorts only once all prices are known; on low-end devices it also sets currentIndex to 0, so
     * the waterfall starts again from the first slot in the new order.
     */
    private void sortSlotsIfNeeded() {
        if (allPricesKnown) {
            if (adSlots != null) {
                Collections.sort(adSlots);
                if (Solitaire.sharedInstance().isLowDeviceAd) {
                    currentIndex = baseCount;
                }
            }
        }
    }

    /**
     * Normal devices use the per-source counter. Low-end devices share one counter, so two native
     * and two rewarded failures with no success between them also reach 4 and trigger the reset.
     */
    private int getFailCount(AdSlot.Kind adType) {
        if (!Solitaire.sharedInstance().isLowDeviceAd) {
            switch (adType) {
                case kNative: return nativeFailCount;
                default: return rewardedFailCount;
            }
        }
        return lowDeviceFailCount;
    }

}
