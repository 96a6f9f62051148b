/* Stand-in for the Yandex Mobile Ads SDK (no network): a loaded rewarded ad. A show posts, on the main
 * looper, onAdShown, onAdImpression, onRewarded and onAdDismissed, each to the listener set at that time. */
package com.yandex.mobile.ads.rewarded;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.ImpressionData;

public class RewardedAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedAdEventListener listener;

    RewardedAd() {
    }

    public void setAdEventListener(RewardedAdEventListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        handler.post(() -> {
            if (listener != null) listener.onAdShown();
        });
        handler.post(() -> {
            if (listener != null) listener.onAdImpression(new ImpressionData());
        });
        handler.post(() -> {
            if (listener != null) listener.onRewarded(new Reward());
        });
        handler.post(() -> {
            if (listener != null) listener.onAdDismissed();
        });
    }
}
