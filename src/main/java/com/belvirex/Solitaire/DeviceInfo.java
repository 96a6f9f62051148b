package com.belvirex.Solitaire;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.util.Arrays;

/**
 * Screen and device facts for the ad and bridge code, read from the running Solitaire activity.
 */
public class DeviceInfo {

    /**
     * Height of the display cutout at the top of the screen in pixels, 0 without one or before
     * Android P.
     */
    public static int getEffectiveNotchHeight() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowInsets insets = Solitaire.sharedInstance().getWindow().getDecorView().getRootWindowInsets();
                if (insets != null) {
                    DisplayCutout cutout = insets.getDisplayCutout();
                    if (cutout != null) {
                        return cutout.getSafeInsetTop();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * The full display height in pixels less the notch.
     */
    public static int getUsableScreenHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        Solitaire.sharedInstance().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels - getEffectiveNotchHeight();
    }

    public static boolean isModelSupported() {
        return !isModelListed(R.array.unsupported_ad_models);
    }

    public static boolean isModelNotInExtendedList() {
        return !isModelListed(R.array.extended_banner_models);
    }

    private static boolean isModelListed(int listId) {
        return Arrays.asList(Solitaire.sharedInstance().getResources().getStringArray(listId)).contains(Build.MODEL);
    }

    public static boolean isNetworkConnected() {
        try {
            ConnectivityManager manager = (ConnectivityManager) Solitaire.sharedInstance().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }
}
