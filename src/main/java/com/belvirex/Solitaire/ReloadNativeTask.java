package com.belvirex.Solitaire;

/**
 * Posted to the UI thread when the low-end device timer fires.
 */
class ReloadNativeTask implements Runnable {
    final RewardVideoAds owner;

    ReloadNativeTask(RewardVideoAds owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Loads the next ad of the slot waterfall
        RewardVideoAds.getInstance().loadNextAd();
    }
}
