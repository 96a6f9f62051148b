package com.belvirex.Solitaire.Ad;

public class Admob3ShowCallback extends LDAdmobRewardedShowCallback {
    public Admob3ShowCallback(LDAdmobCustomEventRewardedVideo_Admob3 adapter) {
        super(adapter.rewardedAd, () -> adapter.rewardedCallback);
    }
}
