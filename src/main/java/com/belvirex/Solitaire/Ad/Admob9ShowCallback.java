package com.belvirex.Solitaire.Ad;

public class Admob9ShowCallback extends LDAdmobRewardedShowCallback {
    public Admob9ShowCallback(LDAdmobCustomEventRewardedVideo_Admob9 adapter) {
        super(adapter.rewardedAd, () -> adapter.rewardedCallback);
    }
}
