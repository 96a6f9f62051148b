/* Stand-in for the Google Mobile Ads SDK (no network): how a mediation adapter reports its start-up. */
package com.google.android.gms.ads.mediation;

public interface InitializationCompleteCallback {
    void onInitializationSucceeded();

    void onInitializationFailed(String error);
}
