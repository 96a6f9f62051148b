/* Stand-in for the Google Mobile Ads SDK (no network): the reward a rewarded show grants. */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
