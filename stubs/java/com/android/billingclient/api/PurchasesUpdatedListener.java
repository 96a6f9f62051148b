/* Stand-in for Google Play Billing (no Play Store): receives the outcome of billing flows. */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
