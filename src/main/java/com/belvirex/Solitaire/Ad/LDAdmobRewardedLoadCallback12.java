package com.belvirex.Solitaire.Ad;

public class LDAdmobRewardedLoadCallback12 extends LDAdmobRewardedLoadCallback {
    public LDAdmobRewardedLoadCallback12(LDAdmobCustomEventRewardedVideo_Admob12 adapter) {
        super(adapter, ad -> adapter.rewardedAd = ad, () -> adapter.loadCallback, callback -> adapter.showCallback = callback);
    }
}
