/*
 * Callbacks a native ad loader uses to report load, failure, opening, closing and paid value.
 */
package nativead;

import com.google.android.gms.ads.AdError;

public interface NativeAdListener {
    void onAdLoaded();

    void onAdFailedToLoad(AdError error);

    void onAdOpened();

    void onAdClosed();

    void onPaidEvent(int precision, long valueMicros, String currency);
}
