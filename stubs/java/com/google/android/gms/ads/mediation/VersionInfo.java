/* Stand-in for the Google Mobile Ads SDK (no network): a mediation adapter's version (the adapters here report none). */
package com.google.android.gms.ads.mediation;

public class VersionInfo {
}
