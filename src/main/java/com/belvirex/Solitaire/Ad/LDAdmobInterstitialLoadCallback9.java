package com.belvirex.Solitaire.Ad;

public class LDAdmobInterstitialLoadCallback9 extends LDAdmobInterstitialLoadCallback {
    public LDAdmobInterstitialLoadCallback9(LDAdmobCustomEventInterstitial_Admob9 adapter) {
        super(ad -> adapter.interstitialAd = ad, () -> adapter.listener);
    }
}
