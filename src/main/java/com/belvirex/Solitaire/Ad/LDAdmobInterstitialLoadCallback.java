package com.belvirex.Solitaire.Ad;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Load callback of a custom event interstitial: keeps the loaded ad in the adapter and reports the
 * load, and later the ad's opening and closing, to the adapter's listener.
 */
abstract class LDAdmobInterstitialLoadCallback extends InterstitialAdLoadCallback {
    private final Consumer<InterstitialAd> adSetter;
    private final Supplier<CustomEventInterstitialListener> listener;

    LDAdmobInterstitialLoadCallback(Consumer<InterstitialAd> adSetter, Supplier<CustomEventInterstitialListener> listener) {
        this.adSetter = adSetter;
        this.listener = listener;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                listener.get().onAdOpened();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                listener.get().onAdClosed();
            }
        });
        adSetter.accept(ad);
        listener.get().onAdLoaded();
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        listener.get().onAdFailedToLoad(error);
    }
}
