/* Stand-in for the Yandex Mobile Ads SDK (no network): a load answers on the main looper: an ad for a
 * non-empty ad unit id, an error for an empty or null one. cancelLoading drops answers not yet given. */
package com.yandex.mobile.ads.rewarded;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;

public class RewardedAdLoader {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedAdLoadListener listener;

    public RewardedAdLoader(Context context) {
    }

    public void setAdLoadListener(RewardedAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequestConfiguration configuration) {
        final String adUnitId = configuration.getAdUnitId();
        handler.post(() -> {
            if (listener == null) return;
            if (adUnitId != null && !adUnitId.isEmpty()) {
                listener.onAdLoaded(new RewardedAd());
            } else {
                listener.onAdFailedToLoad(new AdRequestError(AdRequestError.INVALID_REQUEST, "Empty ad unit id"));
            }
        });
    }

    public void cancelLoading() {
        handler.removeCallbacksAndMessages(null);
    }
}
