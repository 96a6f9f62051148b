/*
 * Shows an AdMob banner inside a given LinearLayout and connects it to the refresh timer in
 * BaseBannerView. The base class calls loadWhenReady. On the first call, it waits for the view's
 * first layout so it can size the banner from the helper's AdSize, and then requestAd builds and
 * loads the request. When a load succeeds or fails, the loading flag is cleared, an empty listener
 * is swapped in and the callback runs, which restarts the base timer. For collapsible banners, the
 * collapsible extra is rate-limited by lastLoadTime and collapsibleIntervalSeconds.
 */
package ads.banner;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.belvirex.Solitaire.LDAdmobBannerHelper;

public class AdMobBannerView extends BaseBannerView {
    private final Activity activity;
    private final AdView adView;
    private final LDAdmobBannerHelper.BannerType sizeType;
    private final int collapsibleIntervalSeconds;
    /**
     * Starting at 0 makes the elapsed time since the epoch huge, so the first collapsible request
     * is always due.
     */
    private long lastLoadTime = 0;
    private boolean layoutDone = false;
    /**
     * Blocks overlapping loads. Only the listener's load results or destroy() clear it.
     */
    private boolean loading = false;
    private String tag = "BannerAdView";

    public AdMobBannerView(Activity activity,
                           LinearLayout parentLayout,
                           String adUnitId,
                           LDAdmobBannerHelper.BannerType sizeType,
                           Integer refreshSeconds,
                           int collapsibleIntervalSeconds) {
        super(activity, refreshSeconds);

        this.activity = activity;
        this.sizeType = sizeType;
        this.collapsibleIntervalSeconds = collapsibleIntervalSeconds;

        this.adView = new AdView(activity);
        this.adView.setAdUnitId(adUnitId);
        this.adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // The AdView is added to parentLayout, not to this FrameLayout.
        parentLayout.addView(this.adView);
    }

    private AdSize getAdSize() {
        return LDAdmobBannerHelper.getInstance().getAdSize();
    }

    // 是否到时刷新
    private boolean isRefreshDue() {
        // Math.abs keeps the difference non-negative if the system clock moves backwards.
        long elapsed = Math.abs(System.currentTimeMillis() - lastLoadTime);
        // collapsibleIntervalSeconds is in seconds, e.g. 60 gives 60000 ms. 0 or less makes every
        // request due.
        return elapsed >= (collapsibleIntervalSeconds * 1000L);
    }

    @Override
    public void pauseRefresh() {
        super.pauseRefresh();
        if (adView != null) {
            // INVISIBLE hides the banner but keeps its layout space. show() sets it back to
            // VISIBLE.
            adView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void loadWhenReady(Runnable callback) {
        if (adView == null) return;
        // A call made while a request is pending is dropped, and its callback never runs.
        if (loading) return;
        loading = true;
        // The first load waits for a layout pass so the ad size can be read from the current
        // screen. Later calls load straight away.
        if (!layoutDone) {
            adView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // 根据当前屏幕动态适配
                    AdSize adSize = getAdSize();
                    adView.setAdSize(adSize);

                    // 按广告规格设置高宽（px）
                    ViewGroup.LayoutParams layoutParams = adView.getLayoutParams();
                    // Sets the container to the ad's exact pixel size, so a different adaptive
                    // width is reflected after layout.
                    layoutParams.width = adSize.getWidthInPixels(activity);
                    layoutParams.height = adSize.getHeightInPixels(activity);
                    adView.setLayoutParams(layoutParams);

                    layoutDone = true;
                    // layoutDone is set before the request, so any later loadWhenReady call skips
                    // the layout wait.
                    requestAd(callback);

                    // 不再需要监听
                    v.removeOnLayoutChangeListener(this);
                }
            });
        } else {
            requestAd(callback);
        }
    }

    @Override
    public void destroy() {
        if (adView != null) {
            // Clearing the listener before destroying keeps a late load result from clearing
            // loading or running the refresh callback.
            adView.setAdListener(null);
            adView.destroy();
        }
        // Resets the flag so a later loadWhenReady is not blocked by a request that was abandoned.
        loading = false;
        super.destroy();
    }

    @Override
    public void pause() {
        // The AdView is paused before the base timer stops. resume() runs in the reverse order.
        if (adView != null) adView.pause();
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
        if (adView != null) adView.resume();
    }

    @Override
    public void show() {
        super.show();
        if (adView != null) adView.setVisibility(View.VISIBLE);
    }


    public void requestAd(Runnable callback) {
        if (adView == null) return;

        AdRequest.Builder builder = new AdRequest.Builder();
        // Only CollapsibleBottom changes the request. Every other size type sends a plain request.
        switch (sizeType) {
            case CollapsibleBottom:
                // The collapsible extra is sent only when collapsibleIntervalSeconds has passed.
                // lastLoadTime is updated only in that case, so other requests load as plain banners.
                if (isRefreshDue()) {
                    Bundle extras = new Bundle();
                    extras.putString("collapsible", "bottom");
                    builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                    lastLoadTime = System.currentTimeMillis();
                }
                break;
            default:
                break;
        }

        adView.setAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        loading = false;
                        // The one-shot listener replaces itself, so later ad events do not run the
                        // callback a second time.
                        adView.setAdListener(new AdListener() {});
                        callback.run();
                    }

                    @Override
                    public void onAdLoaded() {
                        loading = false;
                        // Revenue is forwarded in micros with its currency code through the base
                        // class to any registered listener.
                        adView.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                dispatchRevenue(adValue.getValueMicros(), adValue.getCurrencyCode());
                            }
                        });
                        adView.setAdListener(new AdListener() {});
                        callback.run();
                    }
                }
        );

        adView.loadAd(builder.build());
    }
}
