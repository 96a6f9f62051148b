package com.belvirex.Solitaire.Ad;

public class LDAdmobInterstitialLoadCallback5 extends LDAdmobInterstitialLoadCallback {
    public LDAdmobInterstitialLoadCallback5(LDAdmobCustomEventInterstitial_Admob5 adapter) {
        super(ad -> adapter.interstitialAd = ad, () -> adapter.listener);
    }
}
