/* Stand-in for the Google Mobile Ads SDK (no network): the ad formats a mediation configuration is for. */
package com.google.android.gms.ads;

public enum AdFormat {
    INTERSTITIAL,
    REWARDED
}
