/*
 * A FrameLayout base class that keeps a main-thread timer to reload the banner every
 * refreshSeconds. reload clears the expiry and any pending posts, then calls the subclass's
 * loadWhenReady. Its callback sets a new expiryTime and, unless paused, posts the next reload.
 * pause, pauseRefresh and destroy set paused and drop pending posts. resume and show clear paused
 * and reschedule from the stored expiry, so the remaining time carries over. A null refreshSeconds
 * turns the timer off.
 */
package ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public abstract class BaseBannerView extends FrameLayout {
    private final Integer refreshSeconds;
    /**
     * 0 means no refresh is pending, and scheduleRefresh then does nothing.
     */
    private long expiryTime = 0;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean paused = false;
    private AdRevenueListener listener = null;
    private String tag = "BaseAdView";

    public BaseBannerView(Context context, Integer refreshSeconds) {
        super(context);
        this.refreshSeconds = refreshSeconds;
    }

    // 计算并设置下一次刷新时间戳
    private void scheduleExpiry() {
        if (refreshSeconds == null) return;
        this.expiryTime = System.currentTimeMillis() + refreshSeconds * 1000L;
    }

    // 重置/重启计时
    private void restartTimer() {
        scheduleExpiry();
        if (!paused) {
            scheduleRefresh();
        }
    }

    private void scheduleRefresh() {
        if (refreshSeconds == null) return;
        if (expiryTime <= 0) return;

        // If the expiry passed while paused, the delay clamps to 0 and reload runs on the next
        // loop. For example, with 30 s and 40 s paused, the delay becomes max(0, -10000) = 0.
        long delay = Math.max(0, expiryTime - System.currentTimeMillis());
        // Cancelling first keeps at most one reload posted.
        cancelCallbacks();
        handler.postDelayed(this::reload, delay);
    }

    public void pauseRefresh() {
        this.paused = true;
        cancelCallbacks();
    }

    public void reload() {
        // Zeroing the expiry stops resume or show from posting another reload while this load is
        // still pending.
        expiryTime = 0;
        cancelCallbacks();

        loadWhenReady(() -> {
            // start refresh count
            restartTimer();
        });
    }

    protected abstract void loadWhenReady(Runnable callback);

    protected void dispatchRevenue(long valueMicros, String currencyCode) {
        if (listener != null) {
            listener.onRevenue(valueMicros, currencyCode);
        }
    }

    public interface AdRevenueListener {
        void onRevenue(long valueMicros, String currencyCode);
    }

    public void destroy() {
        this.paused = true;
        cancelCallbacks();
    }

    public void pause() {
        this.paused = true;
        cancelCallbacks();
    }

    public void resume() {
        this.paused = false;
        scheduleRefresh();
    }

    public void show() {
        this.paused = false;
        scheduleRefresh();
    }

    public void cancelCallbacks() {
        // A null token removes every callback on this handler, and the handler is private to this
        // instance.
        handler.removeCallbacksAndMessages(null);
    }

    public void setAdRevenueListener(AdRevenueListener listener) {
        this.listener = listener;
    }
}
