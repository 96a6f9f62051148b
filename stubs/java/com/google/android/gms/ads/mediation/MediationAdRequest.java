/* Stand-in for the Google Mobile Ads SDK (no network): the targeting of a custom event's request (none here). */
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
}
