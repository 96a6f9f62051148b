package com.belvirex.Solitaire.Ad;

public class LDAdmobRewardedLoadCallback10 extends LDAdmobRewardedLoadCallback {
    public LDAdmobRewardedLoadCallback10(LDAdmobCustomEventRewardedVideo_Admob10 adapter) {
        super(adapter, ad -> adapter.rewardedAd = ad, () -> adapter.loadCallback, callback -> adapter.showCallback = callback);
    }
}
