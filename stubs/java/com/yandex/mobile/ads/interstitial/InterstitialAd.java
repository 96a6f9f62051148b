/* Stand-in for the Yandex Mobile Ads SDK (no network): a loaded interstitial. A show posts, on the main
 * looper, onAdShown, onAdImpression and onAdDismissed, each to the listener set at that time. */
package com.yandex.mobile.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.ImpressionData;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdEventListener listener;

    InterstitialAd() {
    }

    public void setAdEventListener(InterstitialAdEventListener listener) {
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
            if (listener != null) listener.onAdDismissed();
        });
    }
}
