package com.belvirex.Solitaire.Ad;

public class Admob7ShowCallback extends LDAdmobRewardedShowCallback {
    public Admob7ShowCallback(LDAdmobCustomEventRewardedVideo_Admob7 adapter) {
        super(adapter.rewardedAd, () -> adapter.rewardedCallback);
    }
}
