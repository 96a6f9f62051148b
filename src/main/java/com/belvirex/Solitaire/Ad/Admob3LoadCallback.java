package com.belvirex.Solitaire.Ad;

public class Admob3LoadCallback extends LDAdmobRewardedLoadCallback {
    public Admob3LoadCallback(LDAdmobCustomEventRewardedVideo_Admob3 adapter) {
        super(adapter, ad -> adapter.rewardedAd = ad, () -> adapter.loadCallback, callback -> adapter.rewardedCallback = callback);
    }
}
