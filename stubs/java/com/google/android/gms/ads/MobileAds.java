/* Stand-in for the Google Mobile Ads SDK (no network): SDK start-up, which has no adapters to start and reports done on the main looper. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static final String ERROR_DOMAIN = "com.google.android.gms.ads";

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        InitializationStatus status = new InitializationStatus() {
        };
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(status));
    }

    /** No ad plays sound here: the setting is only kept, for a run or test to read. */
    public static boolean appMuted = false;

    public static void setAppMuted(boolean muted) {
        appMuted = muted;
    }
}
