package com.belvirex.Solitaire.Ad;

public class LDAdmobRewardedLoadCallback2 extends LDAdmobRewardedLoadCallback {
    public LDAdmobRewardedLoadCallback2(LDAdmobCustomEventRewardedVideo_Admob2 adapter) {
        super(adapter, ad -> adapter.rewardedAd = ad, () -> adapter.loadCallback, callback -> adapter.showCallback = callback);
    }
}
