package com.belvirex.Solitaire.Ad;

public class LDAdmobRewardedLoadCallback11 extends LDAdmobRewardedLoadCallback {
    public LDAdmobRewardedLoadCallback11(LDAdmobCustomEventRewardedVideo_Admob11 adapter) {
        super(adapter, ad -> adapter.rewardedAd = ad, () -> adapter.loadCallback, callback -> adapter.showCallback = callback);
    }
}
