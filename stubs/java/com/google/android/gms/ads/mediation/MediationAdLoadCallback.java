/*
 * Stand-in for the Google Mobile Ads SDK (no network): how a mediation adapter reports a load; a
 * success returns the callback through which the adapter reports the ad's events.
 */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

public interface MediationAdLoadCallback<MediationAdT, MediationAdCallbackT> {
    MediationAdCallbackT onSuccess(MediationAdT mediationAd);

    void onFailure(AdError adError);
}
