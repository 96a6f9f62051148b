package com.belvirex.Solitaire.Ad;

public class LDAdmobRewardedShowCallback2 extends LDAdmobRewardedShowCallback {
    public LDAdmobRewardedShowCallback2(LDAdmobCustomEventRewardedVideo_Admob2 adapter) {
        super(adapter.rewardedAd, () -> adapter.showCallback);
    }
}
