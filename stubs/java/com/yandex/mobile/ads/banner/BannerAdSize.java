/* Stand-in for the Yandex Mobile Ads SDK (no network): a banner size in dp. An inline banner takes the
 * full height it is allowed; a sticky banner is 50 dp high. */
package com.yandex.mobile.ads.banner;

import android.content.Context;

public final class BannerAdSize {
    private final int heightDp;

    private BannerAdSize(int heightDp) {
        this.heightDp = heightDp;
    }

    public static BannerAdSize inlineSize(Context context, int width, int maxHeight) {
        return new BannerAdSize(maxHeight);
    }

    public static BannerAdSize stickySize(Context context, int width) {
        return new BannerAdSize(50);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }
}
