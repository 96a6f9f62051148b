/* Stand-in for the Google Mobile Ads SDK (no network): how a custom event interstitial reports its load and show. */
package com.google.android.gms.ads.mediation.customevent;

import com.google.android.gms.ads.AdError;

public interface CustomEventInterstitialListener {
    void onAdLoaded();

    void onAdFailedToLoad(AdError adError);

    void onAdOpened();

    void onAdClosed();
}
