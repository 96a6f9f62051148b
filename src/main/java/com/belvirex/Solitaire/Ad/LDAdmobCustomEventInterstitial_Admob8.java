/*
 * Bridges a Google Mobile Ads custom-event interstitial slot to a direct InterstitialAd load.
 * requestInterstitialAd starts an asynchronous load whose result goes to a load callback built
 * with this adapter. showInterstitial later shows whatever interstitialAd holds; this class itself
 * only clears that field.
 */
package com.belvirex.Solitaire.Ad;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.belvirex.Solitaire.Solitaire;

public class LDAdmobCustomEventInterstitial_Admob8 implements CustomEventInterstitial {

    /**
     * Package-private and never assigned in this class; while it is null, showInterstitial does
     * nothing.
     */
    InterstitialAd interstitialAd;
    CustomEventInterstitialListener listener;

    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd = null;
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener customEventInterstitialListener, String serverParameter, MediationAdRequest mediationAdRequest, Bundle bundle) {
        try {
            // Stored first so the listener is kept even if starting the load throws. Such a
            // failure is reported to it.
            listener = customEventInterstitialListener;
            AdRequest adRequest = new AdRequest.Builder().build();
            // The ad unit id is serverParameter, and the shared Solitaire instance serves as the
            // context; the outcome arrives later through the new callback.
            InterstitialAd.load(Solitaire.sharedInstance(), serverParameter, adRequest, new LDAdmobInterstitialLoadCallback8(this));
        } catch (Exception e) {
            // Only exceptions thrown before load returns end here, reported as an internal error
            // whose message is the exception's toString.
            customEventInterstitialListener.onAdFailedToLoad(new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, e.toString(), MobileAds.ERROR_DOMAIN));

        }
    }

    @Override
    public void showInterstitial() {
        // There is no try block here, unlike the load path, so an exception from show propagates
        // to the caller.
        if (interstitialAd != null) {
            interstitialAd.show(Solitaire.sharedInstance());
        }
    }
}
