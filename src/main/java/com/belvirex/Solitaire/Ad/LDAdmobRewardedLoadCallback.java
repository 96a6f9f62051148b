package com.belvirex.Solitaire.Ad;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Load callback of a rewarded mediation adapter: keeps the loaded ad in the adapter, reports
 * success to the adapter's load callback and keeps the rewarded callback it returns, or reports
 * the error.
 */
abstract class LDAdmobRewardedLoadCallback extends RewardedAdLoadCallback {
    private final MediationRewardedAd adapter;
    private final Consumer<RewardedAd> adSetter;
    private final Supplier<MediationAdLoadCallback> loadCallback;
    private final Consumer<MediationRewardedAdCallback> callbackSetter;

    LDAdmobRewardedLoadCallback(MediationRewardedAd adapter, Consumer<RewardedAd> adSetter,
                                Supplier<MediationAdLoadCallback> loadCallback,
                                Consumer<MediationRewardedAdCallback> callbackSetter) {
        this.adapter = adapter;
        this.adSetter = adSetter;
        this.loadCallback = loadCallback;
        this.callbackSetter = callbackSetter;
    }

    @Override
    public void onAdLoaded(RewardedAd ad) {
        adSetter.accept(ad);
        callbackSetter.accept((MediationRewardedAdCallback) loadCallback.get().onSuccess(adapter));
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        loadCallback.get().onFailure(error);
    }
}
