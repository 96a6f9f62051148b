/*
 * Serves as a Google Mobile Ads mediation adapter for rewarded ads that loads a RewardedAd
 * directly. initialize checks the context and the rewarded configurations, then reports success or
 * failure. loadRewardedAd starts an asynchronous load whose result goes to the adLoadCallback
 * field. showAd shows whatever rewardedAd holds, using a fresh show callback. The fields are
 * package-private, so callback objects given this adapter can reach them.
 */
package com.belvirex.Solitaire.Ad;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.VersionInfo;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.belvirex.Solitaire.Solitaire;

import java.util.ArrayList;
import java.util.List;

public class LDAdmobCustomEventRewardedVideo_Admob10 extends Adapter implements MediationRewardedAd {

    @Override
    public VersionInfo getSDKVersionInfo() {
        return null;
    }

    @Override
    public VersionInfo getVersionInfo() {
        return null;
    }


    /**
     * Never assigned in this class; showAd does nothing while it is null.
     */
    RewardedAd rewardedAd;

    MediationRewardedAdCallback showCallback;
    MediationAdLoadCallback loadCallback;
    private InitializationCompleteCallback initCallback;

    /**
     * Created once with the adapter and reused by every loadRewardedAd call, so repeated loads
     * report to the same callback object.
     */
    public RewardedAdLoadCallback adLoadCallback = new LDAdmobRewardedLoadCallback10(this);


    @Override
    public void initialize(Context context,
                           InitializationCompleteCallback initializationCompleteCallback,
                           List<MediationConfiguration> mediationConfigurations) {
        // Any exception here is swallowed; if it is thrown before a callback method runs,
        // initialization is never reported.
        try {

            // The context must be an Activity to initialize the SDK.
            if (!(context instanceof Activity)) {
                // Call onInitializationFailed when an initialization error occurs.
                initializationCompleteCallback.onInitializationFailed(
                        "Sample SDK requires an Activity context to initialize");
                return;
            }

            // Get a list of appIds for each rewarded mediation configuration.
            List<String> appIds = new ArrayList<>();
            // A null list throws here and falls into the catch below.
            for (MediationConfiguration config : mediationConfigurations) {
                if (config.getFormat() == AdFormat.REWARDED) {
                    // Bundle.getString yields null for a missing key, and null is still added, so
                    // a rewarded entry without "parameter" still counts. For example, configs
                    // [banner, rewarded] give one id and succeed, while [banner] alone gives none
                    // and fails.
                    appIds.add(config.getServerParameters().getString("parameter"));
                }
            }

            if (appIds.isEmpty()) {
                // Call onInitializationFailed when no valid configurations are found.
                initializationCompleteCallback.onInitializationFailed(
                        "Sample SDK requires an Activity context to initialize");
                return;
            }

            // Keep a reference to the callback.
            initCallback = initializationCompleteCallback;
            initializationCompleteCallback.onInitializationSucceeded();


        } catch (Exception ignored) {

        }
    }

    @Override
    public void loadRewardedAd(MediationRewardedAdConfiguration mediationRewardedAdConfiguration,
                               MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback) {
        try {

            // Stored before the load starts so it is kept even if the load throws. Such a failure
            // is reported to it.
            loadCallback = mediationAdLoadCallback;

            // Read from the same "parameter" key as initialize; a missing key gives null, which is
            // passed on to load.
            String adUnitId = mediationRewardedAdConfiguration.getServerParameters().getString("parameter");

            AdRequest adRequest = new AdRequest.Builder().build();
            // The outcome arrives later through adLoadCallback, not mediationAdLoadCallback, and
            // the shared Solitaire instance is the context.
            RewardedAd.load(Solitaire.sharedInstance(), adUnitId, adRequest, adLoadCallback);
        } catch (Exception e) {
            // Only exceptions thrown before load returns land here, e.g. a null configuration;
            // they are reported as an internal error with the exception's toString as the message.
            mediationAdLoadCallback.onFailure(new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, e.toString(), MobileAds.ERROR_DOMAIN));

        }
    }

    /**
     * The context argument is not used. A new show callback bound to this adapter is made for each
     * show, and any exception is swallowed without reaching showCallback.
     */
    @Override
    public void showAd(Context context) {
        try {
            if (rewardedAd != null) {
                rewardedAd.show(Solitaire.sharedInstance(), new LDAdmobRewardedShowCallback10(this));
            }
        } catch (Exception ignored) {

        }
    }
}
