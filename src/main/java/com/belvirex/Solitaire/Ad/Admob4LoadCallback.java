package com.belvirex.Solitaire.Ad;

public class Admob4LoadCallback extends LDAdmobRewardedLoadCallback {
    public Admob4LoadCallback(LDAdmobCustomEventRewardedVideo_Admob4 adapter) {
        super(adapter, ad -> adapter.rewardedAd = ad, () -> adapter.loadCallback, callback -> adapter.rewardedCallback = callback);
    }
}
