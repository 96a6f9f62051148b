package com.belvirex.Solitaire.Ad;

public class LDAdmobInterstitialLoadCallback4 extends LDAdmobInterstitialLoadCallback {
    public LDAdmobInterstitialLoadCallback4(LDAdmobCustomEventInterstitial_Admob4 adapter) {
        super(ad -> adapter.interstitialAd = ad, () -> adapter.listener);
    }
}
