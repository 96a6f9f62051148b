package com.belvirex.Solitaire.Ad;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.function.Supplier;

/**
 * Show callback of a rewarded mediation adapter: registered on the adapter's ad when made, it
 * reports opened, reward and closed (or a failed show) to the adapter's rewarded callback.
 */
abstract class LDAdmobRewardedShowCallback extends FullScreenContentCallback implements OnUserEarnedRewardListener {
    private final Supplier<MediationRewardedAdCallback> callback;

    LDAdmobRewardedShowCallback(RewardedAd ad, Supplier<MediationRewardedAdCallback> callback) {
        this.callback = callback;
        ad.setFullScreenContentCallback(this);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        callback.get().onAdOpened();
        callback.get().onVideoStart();
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        callback.get().onVideoComplete();
        callback.get().onUserEarnedReward(rewardItem);
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        callback.get().onAdClosed();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        callback.get().onAdFailedToShow(adError);
    }
}
