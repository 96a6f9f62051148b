package com.belvirex.Solitaire.Ad;

public class Admob6ShowCallback extends LDAdmobRewardedShowCallback {
    public Admob6ShowCallback(LDAdmobCustomEventRewardedVideo_Admob6 adapter) {
        super(adapter.rewardedAd, () -> adapter.rewardedCallback);
    }
}
