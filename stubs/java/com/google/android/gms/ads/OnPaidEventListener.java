/* Stand-in for the Google Mobile Ads SDK (no network): the listener of an ad's paid (impression revenue) event. */
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
