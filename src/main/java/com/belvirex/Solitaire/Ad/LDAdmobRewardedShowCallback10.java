package com.belvirex.Solitaire.Ad;

public class LDAdmobRewardedShowCallback10 extends LDAdmobRewardedShowCallback {
    public LDAdmobRewardedShowCallback10(LDAdmobCustomEventRewardedVideo_Admob10 adapter) {
        super(adapter.rewardedAd, () -> adapter.showCallback);
    }
}
