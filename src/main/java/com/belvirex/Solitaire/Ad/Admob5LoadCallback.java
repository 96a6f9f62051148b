package com.belvirex.Solitaire.Ad;

public class Admob5LoadCallback extends LDAdmobRewardedLoadCallback {
    public Admob5LoadCallback(LDAdmobCustomEventRewardedVideo_Admob5 adapter) {
        super(adapter, ad -> adapter.rewardedAd = ad, () -> adapter.loadCallback, callback -> adapter.rewardedCallback = callback);
    }
}
