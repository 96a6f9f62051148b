/* Stand-in for the Yandex Mobile Ads SDK (no network): a plain view that paints a grey placeholder once
 * filled. A load answers on the main looper: filled for a non-empty ad unit id, failed for an empty or
 * null one. */
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;

public class BannerAdView extends View {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private BannerAdEventListener listener;
    private boolean filled = false;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(BannerAdSize adSize) {
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        final boolean fill = adUnitId != null && !adUnitId.isEmpty();
        handler.post(() -> {
            if (fill) {
                filled = true;
                invalidate();
                if (listener != null) listener.onAdLoaded();
            } else if (listener != null) {
                listener.onAdFailedToLoad(new AdRequestError(AdRequestError.INVALID_REQUEST, "Empty ad unit id"));
            }
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        filled = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (filled) canvas.drawColor(Color.LTGRAY);
    }
}
