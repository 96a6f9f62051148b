/*
 * Stand-in for the Google Mobile Ads SDK (no network): the view that holds a native ad's assets.
 * Setting the ad records its impression.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
    }

    public void setNativeAd(NativeAd nativeAd) {
        nativeAd.recordImpression();
    }
}
