/* Stand-in for the Google Mobile Ads SDK (no network): the state of the SDK's adapters after start-up (there are none here). */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
