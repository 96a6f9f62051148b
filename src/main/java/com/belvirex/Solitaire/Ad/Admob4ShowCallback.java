package com.belvirex.Solitaire.Ad;

public class Admob4ShowCallback extends LDAdmobRewardedShowCallback {
    public Admob4ShowCallback(LDAdmobCustomEventRewardedVideo_Admob4 adapter) {
        super(adapter.rewardedAd, () -> adapter.rewardedCallback);
    }
}
