package com.belvirex.Solitaire.Ad;

public class Admob5ShowCallback extends LDAdmobRewardedShowCallback {
    public Admob5ShowCallback(LDAdmobCustomEventRewardedVideo_Admob5 adapter) {
        super(adapter.rewardedAd, () -> adapter.rewardedCallback);
    }
}
