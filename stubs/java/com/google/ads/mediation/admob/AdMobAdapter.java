/* Stand-in for the Google Mobile Ads SDK (no network): the AdMob adapter class, which names whose network extras a request carries. */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
