package com.belvirex.Solitaire.Ad;

public class LDAdmobRewardedShowCallback12 extends LDAdmobRewardedShowCallback {
    public LDAdmobRewardedShowCallback12(LDAdmobCustomEventRewardedVideo_Admob12 adapter) {
        super(adapter.rewardedAd, () -> adapter.showCallback);
    }
}
