package com.belvirex.Solitaire.Ad;

public class Admob6LoadCallback extends LDAdmobRewardedLoadCallback {
    public Admob6LoadCallback(LDAdmobCustomEventRewardedVideo_Admob6 adapter) {
        super(adapter, ad -> adapter.rewardedAd = ad, () -> adapter.loadCallback, callback -> adapter.rewardedCallback = callback);
    }
}
