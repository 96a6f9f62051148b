/* Stand-in for the Yandex Mobile Ads SDK (no network): initialization answers on the main looper; the
 * debug error indicator flag is recorded and can be read back. */
package com.yandex.mobile.ads.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MobileAds {
    private static boolean debugErrorIndicator = false;

    private MobileAds() {
    }

    public static void initialize(Context context, final InitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onInitializationCompleted);
    }

    public static void enableDebugErrorIndicator(boolean enabled) {
        debugErrorIndicator = enabled;
    }

    public static boolean isDebugErrorIndicatorEnabled() {
        return debugErrorIndicator;
    }
}
