package com.belvirex.Solitaire.Ad;

public class LDAdmobRewardedShowCallback11 extends LDAdmobRewardedShowCallback {
    public LDAdmobRewardedShowCallback11(LDAdmobCustomEventRewardedVideo_Admob11 adapter) {
        super(adapter.rewardedAd, () -> adapter.showCallback);
    }
}
