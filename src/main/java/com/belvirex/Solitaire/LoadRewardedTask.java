/*
 * Runnable posted to the UI thread that starts a rewarded ad load through
 * RewardVideoAds.getInstance().
 */
package com.belvirex.Solitaire;

class LoadRewardedTask implements Runnable {
    final RewardVideoAds owner;

    LoadRewardedTask(RewardVideoAds owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        RewardVideoAds.getInstance().loadRewardedAd();
    }
}
