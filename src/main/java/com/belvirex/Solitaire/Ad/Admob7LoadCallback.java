package com.belvirex.Solitaire.Ad;

public class Admob7LoadCallback extends LDAdmobRewardedLoadCallback {
    public Admob7LoadCallback(LDAdmobCustomEventRewardedVideo_Admob7 adapter) {
        super(adapter, ad -> adapter.rewardedAd = ad, () -> adapter.loadCallback, callback -> adapter.rewardedCallback = callback);
    }
}
