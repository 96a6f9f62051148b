package com.belvirex.Solitaire.Ad;

public class Admob8LoadCallback extends LDAdmobRewardedLoadCallback {
    public Admob8LoadCallback(LDAdmobCustomEventRewardedVideo_Admob8 adapter) {
        super(adapter, ad -> adapter.rewardedAd = ad, () -> adapter.loadCallback, callback -> adapter.rewardedCallback = callback);
    }
}
