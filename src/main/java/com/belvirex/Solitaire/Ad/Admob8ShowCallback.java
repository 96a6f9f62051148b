package com.belvirex.Solitaire.Ad;

public class Admob8ShowCallback extends LDAdmobRewardedShowCallback {
    public Admob8ShowCallback(LDAdmobCustomEventRewardedVideo_Admob8 adapter) {
        super(adapter.rewardedAd, () -> adapter.rewardedCallback);
    }
}
