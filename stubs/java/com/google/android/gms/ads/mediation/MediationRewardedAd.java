/* Stand-in for the Google Mobile Ads SDK (no network): a rewarded ad that a mediation adapter loaded. */
package com.google.android.gms.ads.mediation;

import android.content.Context;

public interface MediationRewardedAd {
    void showAd(Context context);
}
