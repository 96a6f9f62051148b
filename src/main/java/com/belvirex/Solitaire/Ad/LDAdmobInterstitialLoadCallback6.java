package com.belvirex.Solitaire.Ad;

public class LDAdmobInterstitialLoadCallback6 extends LDAdmobInterstitialLoadCallback {
    public LDAdmobInterstitialLoadCallback6(LDAdmobCustomEventInterstitial_Admob6 adapter) {
        super(ad -> adapter.interstitialAd = ad, () -> adapter.listener);
    }
}
