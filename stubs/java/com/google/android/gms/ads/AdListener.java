/* Stand-in for the Google Mobile Ads SDK (no network): the events of a banner's or a native ad loader's load. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
