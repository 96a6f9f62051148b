package com.belvirex.Solitaire.Ad;

public class LDAdmobInterstitialLoadCallback3 extends LDAdmobInterstitialLoadCallback {
    public LDAdmobInterstitialLoadCallback3(LDAdmobCustomEventInterstitial_Admob3 adapter) {
        super(ad -> adapter.interstitialAd = ad, () -> adapter.listener);
    }
}
