/* Stand-in for Google Play Billing (no Play Store): receives the result of an acknowledge. */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
