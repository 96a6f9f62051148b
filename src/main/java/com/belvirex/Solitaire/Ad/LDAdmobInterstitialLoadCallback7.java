package com.belvirex.Solitaire.Ad;

public class LDAdmobInterstitialLoadCallback7 extends LDAdmobInterstitialLoadCallback {
    public LDAdmobInterstitialLoadCallback7(LDAdmobCustomEventInterstitial_Admob7 adapter) {
        super(ad -> adapter.interstitialAd = ad, () -> adapter.listener);
    }
}
