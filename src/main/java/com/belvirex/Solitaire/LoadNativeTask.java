/*
 * Runnable posted to the UI thread that starts a native ad load through
 * RewardVideoAds.getInstance().
 */
package com.belvirex.Solitaire;

class LoadNativeTask implements Runnable {
    final RewardVideoAds owner;

    LoadNativeTask(RewardVideoAds owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        RewardVideoAds.getInstance().loadNativeAd();
    }
}
