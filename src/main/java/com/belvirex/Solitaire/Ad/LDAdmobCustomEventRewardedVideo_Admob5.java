/*
 * Connects the Google Mobile Ads mediation framework to an AdMob rewarded ad. initialize accepts
 * the setup only for an Activity context with at least one rewarded configuration. loadRewardedAd
 * reads the ad unit id from the "parameter" server value and starts RewardedAd.load with the
 * shared adLoadCallback. showAd shows rewardedAd once it is set. Load and show both hand this
 * adapter to their Admob5 callback objects and use Solitaire.sharedInstance() in place of any
 * context argument.
 */
package com.belvirex.Solitaire.Ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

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

/**
 * Mediation {@link Adapter} that loads and shows an AdMob rewarded ad for the ad unit id
 * passed in the server parameter "parameter".
 */
public class LDAdmobCustomEventRewardedVideo_Admob5 extends Adapter
        implements MediationRewardedAd {

    /**
     * Only read, by showAd; no method in this class assigns it.
     */
    RewardedAd rewardedAd;

    /**
     * Holds the callback of the latest loadRewardedAd call; a later load replaces an earlier one's
     * callback.
     */
    MediationAdLoadCallback loadCallback;
    MediationRewardedAdCallback rewardedCallback;

    /**
     * Both version getters return null, so no SDK or adapter version is reported.
     */
    @Override
    public VersionInfo getSDKVersionInfo() {
        return null;
    }

    @Override
    public VersionInfo getVersionInfo() {
        return null;
    }

    private InitializationCompleteCallback initCallback;

    /**
     * An exception anywhere in this method is caught and ends it without calling either
     * initCallback method.
     */
    @Override
    public void initialize(Context context,
                           InitializationCompleteCallback initCallback, List<MediationConfiguration> list) {
        try{

        if (!(context instanceof Activity)) {
            // Sample SDK requires an Activity context to initialize.
            initCallback.onInitializationFailed(
                    "Sample SDK requires an Activity context to initialize");
            return;
        }

        // Only whether this list is empty is checked; the ids are not used afterwards. A rewarded
        // configuration without a "parameter" key still counts, since Bundle.getString yields null
        // and null is added. One banner plus one rewarded configuration gives size 1 and success.
        List<String> adUnitIds = new ArrayList<>();
        for (MediationConfiguration configuration : list) {
            if (configuration.getFormat() == AdFormat.REWARDED) {
                Bundle serverParameter = configuration.getServerParameters();
                adUnitIds.add(serverParameter.getString("parameter"));
            }
        }
        // With no rewarded configuration, failure is reported and the callback is not stored.
        if (adUnitIds.isEmpty()) { // Initialization failed.
            initCallback.onInitializationFailed(
                    "Sample SDK requires an Activity context to initialize");
            return;
        }
        this.initCallback = initCallback;
        initCallback.onInitializationSucceeded();
        }catch(Exception e){
        }
    }

    /**
     * Created once during construction and reused by every load, so it receives this adapter
     * before the constructor has finished.
     */
    public RewardedAdLoadCallback adLoadCallback = new Admob5LoadCallback(this);

    @Override
    public void loadRewardedAd(MediationRewardedAdConfiguration mediationRewardedAdConfiguration,
                               MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback) {
        try{
        // Set before the load starts, so the field changes even if RewardedAd.load then throws.
        loadCallback = mediationAdLoadCallback;

        Bundle serverParameter = mediationRewardedAdConfiguration.getServerParameters();
        String adUnitId = serverParameter.getString("parameter");

        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(Solitaire.sharedInstance(), adUnitId,adRequest, adLoadCallback);
        }catch (Exception e){
            // Reports any exception from reading parameters or starting the load as an internal
            // error carrying the exception text.
            mediationAdLoadCallback.onFailure(new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, e.toString(), MobileAds.ERROR_DOMAIN));
        }
    }

    /**
     * Does nothing while rewardedAd is null and drops any exception.
     */
    @Override
    public void showAd(Context context) {
        try{
        if (rewardedAd != null) {
            rewardedAd.show(Solitaire.sharedInstance(), new Admob5ShowCallback(this));
        }
        }catch (Exception e){
        }
    }
}
