package com.belvirex.Solitaire.Ad;

public class LDAdmobInterstitialLoadCallback8 extends LDAdmobInterstitialLoadCallback {
    public LDAdmobInterstitialLoadCallback8(LDAdmobCustomEventInterstitial_Admob8 adapter) {
        super(ad -> adapter.interstitialAd = ad, () -> adapter.listener);
    }
}
