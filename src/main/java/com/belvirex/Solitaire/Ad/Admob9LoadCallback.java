package com.belvirex.Solitaire.Ad;

public class Admob9LoadCallback extends LDAdmobRewardedLoadCallback {
    public Admob9LoadCallback(LDAdmobCustomEventRewardedVideo_Admob9 adapter) {
        super(adapter, ad -> adapter.rewardedAd = ad, () -> adapter.loadCallback, callback -> adapter.rewardedCallback = callback);
    }
}
