/*
 * Loads and shows full-screen interstitial ads of two kinds, a native ad loaded through
 * NativeAdLoader and a Google Mobile Ads InterstitialAd, through one lazily created helper. Both
 * kinds sit in a queue of AdSlot entries that carry their last paid price; once every price is
 * positive, the queue is sorted and tried in that order. Callers go through requestInterstitial:
 * normal devices preload both kinds on DelayedTimer delays with exponential backoff, while low-end
 * devices load one queue slot at a time, picked by adIndex. SDK callbacks update the shared loaded
 * and loading flags, counters, streaks and adIndex, and then request the next ad.
 */
package com.belvirex.Solitaire;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import nativead.NativeAdListener;
import nativead.NativeAdLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class InterstitialAdHelper {
    /**
     * The single shared helper, which the timers and SDK callbacks reach again through
     * getInstance().
     */
    private static InterstitialAdHelper instance;

    /**
     * Error codes per kind are -2 before any load and after a successful one (defaultErrorCode),
     * -1 while a load is pending, and the SDK error code after a failed load.
     */
    private int nativeErrorCode;
    private int normalErrorCode;
    int defaultErrorCode;

    private String nativeAdUnitId;
    private String normalAdUnitId;
    private String kvAdUnitId;

    private InterstitialAd loadedAd;
    private NativeAdLoader nativeAdLoader;

    /**
     * nativeFailCount rises on failures of either kind and is the shared retry count on low-end
     * devices; normalFailCount counts only normal failures and is the normal backoff exponent.
     */
    private int nativeFailCount, normalFailCount;
    /**
     * Index into adQueue of the slot to load or show next on low-end devices; callbacks advance
     * it, and showAdSequence wraps it back to 0 once it passes the end.
     */
    private int adIndex;
    /**
     * Counts native failures only and gives the native backoff exponent on normal devices.
     */
    private int nativeRetryCount;

    /**
     * showTimer delays showAdSequence on low-end devices; the other two delay scheduled native and
     * normal loads.
     */
    private DelayedTimer showTimer;
    private DelayedTimer nativeLoadTimer, normalLoadTimer;

    /**
     * A loaded flag holds from the load callback until the ad is shown or released, and a loading
     * flag holds while a request is outstanding; either flag blocks a new request of that kind.
     */
    private boolean adsInitialized,nativeLoaded, normalLoaded;
    private boolean nativeLoading, normalLoading;

    private List adQueue;
    /**
     * openStreak counts consecutive native opens and showStreak counts consecutive normal shows,
     * and each resets the other; the 11th native open in a row, being past maxShowCount, advances
     * adIndex.
     */
    private int openStreak, showStreak;

    private String unusedPrimary,unusedSecondary;
    private String tag;

    private final int maxShowCount =10;
    private final int retryLimit =3;
    /**
     * Once this is set true it is never cleared, so the price check stops and the queue stays in
     * sorted mode.
     */
    private boolean allPricesPositive;

    int timeoutMs = 1000;

    /**
     * All four are in seconds: the load backoff base, the wait before a low-end fallback request,
     * the wait after a close or a failed show, and the gap between a scheduled native load and the
     * normal one.
     */
    private int baseRetryDelay = 10;
    private int fallbackDelay = 2;
    private int closeRetryDelay = 3;
    private int preloadLeadSeconds = 2;


    /**
     * Nulling after cancel makes the next schedule create a fresh DelayedTimer.
     */
    private void cancelShowTimer() { if (showTimer != null) showTimer.cancel(); showTimer = null; }
    private void cancelNativeTimer() { if (nativeLoadTimer != null) nativeLoadTimer.cancel(); nativeLoadTimer = null; }
    private void cancelNormalTimer() { if (normalLoadTimer != null) normalLoadTimer.cancel(); normalLoadTimer = null; }

    /**
     * Returns at once if a native ad is loaded or loading. A delay of zero or less cancels the
     * timer, resets nativeRetryCount and posts the load to the UI thread. A positive delay starts
     * a timer only when none is running, so a second call never restarts it. The cast happens
     * before the multiply, so 2.5 s becomes 2000 ms.
     */
    private void scheduleNativeLoad(float delaySec){
        try{ if(nativeLoaded||nativeLoading)return; if(delaySec<=0){ InterstitialAdHelper.getInstance().cancelNativeTimer(); nativeRetryCount=0; Solitaire.sharedInstance().runOnUiThread(new Runnable(){@Override public void run(){InterstitialAdHelper.getInstance().loadNativeAd();}}); return;} if(nativeLoadTimer==null||nativeLoadTimer.isCancelled())nativeLoadTimer=new DelayedTimer(); if(!nativeLoadTimer.isRunning()){nativeLoadTimer.start(()->runNativeLoad(),(int)delaySec*1000);} }catch(Exception ignored){}
    }

    /**
     * Works like scheduleNativeLoad for the normal ad, except that an immediate load resets
     * normalFailCount.
     */
    private void scheduleNormalLoad(float delaySec){
        try{ if(normalLoading||normalLoaded)return; if(delaySec<=0){InterstitialAdHelper.getInstance().cancelNormalTimer();normalFailCount=0;Solitaire.sharedInstance().runOnUiThread(new Runnable(){@Override public void run(){InterstitialAdHelper.getInstance().loadNormalAd();}});return;} if(normalLoadTimer==null||normalLoadTimer.isCancelled())normalLoadTimer=new DelayedTimer(); if(!normalLoadTimer.isRunning()){normalLoadTimer.start(()->runNormalLoad(),(int)delaySec*1000);} }catch(Exception ignored){}
    }

    /**
     * On low-end devices both kinds share nativeFailCount, so failures of either kind count
     * against one limit.
     */
    private int getRetryCount(AdSlot.Kind type){ return Solitaire.sharedInstance().isLowDeviceAd ? nativeFailCount : (type==AdSlot.Kind.kNative ? nativeRetryCount : normalFailCount); }

    private void clearLoadedAd(){ if(loadedAd!=null){ loadedAd.setFullScreenContentCallback(null); loadedAd=null; } }

    private void runNativeLoad(){ Solitaire.sharedInstance().runOnUiThread(new Runnable(){@Override public void run(){InterstitialAdHelper.getInstance().loadNativeAd();}}); }
    private void runNormalLoad(){ Solitaire.sharedInstance().runOnUiThread(new Runnable(){@Override public void run(){InterstitialAdHelper.getInstance().loadNormalAd();}}); }
    private void runShow(){ Solitaire.sharedInstance().runOnUiThread(new Runnable(){@Override public void run(){InterstitialAdHelper.getInstance().showAdSequence();}}); }

    /**
     * A kMergeNative slot goes to prepareNativeSlot, and any kind other than kNative goes to
     * loadNormalAd. An index out of range throws inside the try, so nothing is loaded.
     */
    private void tryLoadAdAt(int index){ try{if(adQueue==null){loadNormalAd();return;} AdSlot item=(AdSlot)adQueue.get(index); if(item==null)return; switch(item.getType()){ case kNative:loadNativeAd(); break; case kMergeNative:prepareNativeSlot(0); break; default:loadNormalAd(); break; } }catch(Exception ignored){} }

    /**
     * This is the low-end path. It loads the slot at adIndex, or a normal ad at once when native
     * interstitials are unavailable.
     */
    private void showAdSequence() {
        if (!adsInitialized) initAdQueue();

        InterstitialAdHelper.getInstance().cancelShowTimer();

        if (LDFirebaseHelper.m_bNativeInterstitialAvaible == true) {
            if(adQueue != null) {
                // Check once whether all ad prices are positive.
                // If so, the queue gets sorted; otherwise the initial order (native, then normal) is kept.
                if (allPricesPositive == false) {
                    boolean bAllPricesPositive = true;
                    Iterator it = adQueue.iterator();
                    while (it.hasNext()) {
                        AdSlot item = (AdSlot)it.next();
                        if (item.getValue() <= 0) {
                            bAllPricesPositive = false;
                            break;
                        }
                    }
                    allPricesPositive = bAllPricesPositive;

                    sortIfAllPricesPositive();
                }

                // For example, with two slots and adIndex 2 after two failures, the queue is
                // re-sorted in sorted mode and slot 0 is loaded.
                if (adIndex >= adQueue.size()){
                    if (allPricesPositive){
                        Collections.sort(adQueue);
                    }
                    adIndex = 0;
                    tryLoadAdAt(0);
                    return;
                }

                tryLoadAdAt(adIndex);
            }
        }
        else{
            scheduleNormalLoad(0);
        }
    }

    // Schedules the native load first, then the normal load after a short lead time
    private void scheduleNextAd(float delaySec){
        if (!adsInitialized){
            initAdQueue();
        }

        try{
            if (LDFirebaseHelper.m_bNativeInterstitialAvaible == true){
                // Check once whether all ad prices are positive.
                // If so, the queue gets sorted; otherwise the initial order (native, then normal) is kept.
                if (allPricesPositive == false) {
                    if (adQueue != null) {
                        boolean bAllPricesPositive = true;
                        Iterator it = adQueue.iterator();
                        while (it.hasNext()) {
                            AdSlot item = (AdSlot)it.next();
                            if (item.getValue() <= 0) {
                                bAllPricesPositive = false;
                                break;
                            }
                        }
                        allPricesPositive = bAllPricesPositive;

                        sortIfAllPricesPositive();
                    }
                }

                // For example, a delay of 0 loads native at once and sets the normal timer to 2 s;
                // if native is already loading or loaded, only the normal load is scheduled, at
                // the given delay.
                if (!nativeLoading && !nativeLoaded){
                    scheduleNativeLoad(delaySec);
                    delaySec += preloadLeadSeconds;
                }
                scheduleNormalLoad(delaySec);
            }
            else{
                scheduleNormalLoad(delaySec);
            }
        }
        catch(Exception ignored){
        }
    }

    /**
     * The queue stays empty until initAdQueue runs.
     */
    public InterstitialAdHelper() {
        showStreak=0;openStreak=0;normalAdUnitId=null;kvAdUnitId=null;loadedAd=null;normalLoaded=false;normalLoading=false;nativeAdUnitId=null;nativeAdLoader=null;nativeLoaded=false;nativeLoading=false;unusedPrimary=null;unusedSecondary=null; adIndex=0; adQueue=new ArrayList<AdSlot>(); nativeFailCount = 0; normalFailCount = 0; nativeRetryCount = 0; nativeErrorCode = -2; normalErrorCode = -2; defaultErrorCode = -2; tag = "LDAdmobInterstitialHelper"; adsInitialized=false; fallbackDelay=2; baseRetryDelay=10; closeRetryDelay=3; preloadLeadSeconds=2; allPricesPositive=false;
    }

    public static InterstitialAdHelper getInstance(){
        if (instance == null){
            instance = new InterstitialAdHelper();
        }

        return instance;
    }

    /**
     * Returns true when either kind holds a loaded ad, whichever slot adIndex points at.
     */
    public boolean isAdReady() {
        if (normalLoaded) {
            return true;
        }

        if (nativeLoaded) {
            return true;
        }

        return false;
    }

    public int getNormalErrorCode() {
        return normalErrorCode;
    }

    /**
     * With the KV flag on, a fixed ID literal is cached and returned; otherwise the default ID is
     * fetched once and cached. The flag is read on each call, so toggling it switches IDs without
     * clearing either cache.
     */
    public String getNormalAdUnitId() {
        if (LDFirebaseHelper.m_isAdKVEnable) {
            if (kvAdUnitId == null) {
                kvAdUnitId = "ca-app-pub-0000000000000000/0000000000";
            }
            return kvAdUnitId;
        }

        if (normalAdUnitId == null) {
            normalAdUnitId = LDJniHelper.getDefaultAdmobInterstitialID();
        }

        return normalAdUnitId;
    }

    /**
     * The remote-config ID is used only if it has at least 5 characters. The choice is cached on
     * the first call, so later config changes are not seen.
     */
    public String getNativeAdUnitId() {
        if (nativeAdUnitId == null) {
            String adUnitID = LDFirebaseHelper.getStringRemoteConfig(LDFirebaseHelper.kNative_Interstitial_ID);
            if (adUnitID != null && !adUnitID.isEmpty() && adUnitID.length() >= 5) {
                nativeAdUnitId = adUnitID;
            }
            else{
                nativeAdUnitId = LDJniHelper.getAdmobDefaultNativeIntID();
            }
        }

        return nativeAdUnitId;
    }

    /**
     * Runs once and adds the native slot before the normal slot, each with its stored price; this
     * order is the unsorted order used by tryShowAds.
     */
    public void initAdQueue(){
        if (adsInitialized)return;adsInitialized=true;adQueue.add(new AdSlot(AdSlot.Kind.kNative, LDJniHelper.getAdPriceInterNative()));adQueue.add(new AdSlot(AdSlot.Kind.kNormal, LDJniHelper.getAdPriceInter()));
    }

    /**
     * Queue contents, adIndex, counters and the price mode are kept, so a later request resumes
     * from the same slot.
     */
    public void release(){
        // Callbacks are detached before references are dropped, so late events cannot reach
        // released objects. The dropped ads' flags are cleared, so later loads start afresh.
        try{InterstitialAdHelper.getInstance().cancelShowTimer();InterstitialAdHelper.getInstance().cancelNormalTimer();InterstitialAdHelper.getInstance().cancelNativeTimer(); if(loadedAd!=null){loadedAd.setFullScreenContentCallback(null);loadedAd=null;normalLoaded=false;} if(nativeAdLoader!=null){nativeAdLoader.destroy();nativeAdLoader=null;nativeLoaded=false;nativeLoading=false;}}catch(Exception ignored){}
    }

    public void pauseTimers(){
        try{ if(showTimer!=null)showTimer.pause(); if(normalLoadTimer!=null)normalLoadTimer.pause(); if(nativeLoadTimer!=null)nativeLoadTimer.pause(); }catch(Exception ignored){}
    }

    public void resumeTimers(){
        try{ if(showTimer!=null)showTimer.resume(); if(normalLoadTimer!=null)normalLoadTimer.resume(); if(nativeLoadTimer!=null)nativeLoadTimer.resume(); }catch(Exception ignored){}
    }

    public void prepareNativeSlot(int slotId){
        try{ Solitaire.sharedInstance(); }catch(Exception | Error ignored){}
    }

    /**
     * On normal devices both kinds are preloaded through scheduleNextAd.
     */
    public void requestInterstitial(float delay){
        if (!adsInitialized){initAdQueue();}

        // Low-end devices cancel any pending show first and return while any ad is loading or
        // loaded, so this path starts no second load. A positive delay starts the show timer only
        // if none is running, and the long cast truncates 1.9 s to 1000 ms.
        if (!Solitaire.sharedInstance().isLowDeviceAd){
            // Schedule AD request per timer/delay
            scheduleNextAd(delay);
        }
        else {
            // Low-end devices: load the next ad of the queue, after the delay if one is given
            InterstitialAdHelper.getInstance().cancelShowTimer(); if(nativeLoading||nativeLoaded||normalLoading||normalLoaded)return; if(delay>0){ if(showTimer==null||showTimer.isCancelled())showTimer=new DelayedTimer(); if(!showTimer.isRunning()){showTimer.start(()->runShow(),(long)delay*1000);} } else { Solitaire.sharedInstance().runOnUiThread(new Runnable(){@Override public void run(){InterstitialAdHelper.getInstance().showAdSequence();}}); }
        }
    }

    /**
     * On low-end devices adIndex is reset to 0, so loading restarts at the first slot of the new
     * order.
     */
    private void sortIfAllPricesPositive(){
        if (allPricesPositive){
            try{
                if (adQueue != null){
                    Collections.sort(adQueue);

                    if (Solitaire.sharedInstance().isLowDeviceAd){
                        adIndex=0;
                    }
                }
            }
            catch(Exception ignored){
            }
        }
    }

    /**
     * Updates the first slot of the given kind and changes nothing when the queue is empty; prices
     * arrive in micros from the paid-event callbacks.
     */
    private void setAdPrice(AdSlot.Kind kind, double price) {
        Iterator it = adQueue.iterator();
        while (it.hasNext()){
            AdSlot pair = (AdSlot)it.next();
            if (pair.getType() == kind) {
                pair.setValue(price);
                break;
            }
        }
    }

    /**
     * Cancels any pending native timer first. The loader and its listener are built on the first
     * call and reused, so every later load reports through the same callbacks. A paid event stores
     * the price on the native slot, persists it and logs it as interstitial revenue.
     */
    public void loadNativeAd(){
        // Backoff on failure is baseRetryDelay * 2^(retries-1), capped at 60 s: 10, 20, then 40 s.
        // The fourth failure exceeds retryLimit, so the counters are reset and no reload is
        // scheduled. On close, adIndex advances only in unsorted mode; otherwise the queue is
        // re-sorted. Either way another ad is requested after closeRetryDelay seconds.
        try{ InterstitialAdHelper.getInstance().cancelNativeTimer(); if(nativeLoaded||nativeLoading){return;} nativeLoading=true; nativeErrorCode=-1; if(this.nativeAdLoader==null){this.nativeAdLoader=new NativeAdLoader(Solitaire.sharedInstance(),new NativeAdListener(){ @Override public void onPaidEvent(int precision,long valueMicros,String currency){InterstitialAdHelper.getInstance().setAdPrice(AdSlot.Kind.kNative,valueMicros);LDJniHelper.setAdPriceInterNative(valueMicros);LDFirebaseHelper.onPaidEventUserLTV(valueMicros,currency,LDFirebaseHelper.kLDFirebaseAdType_Interstitial);} @Override public void onAdLoaded(){nativeLoaded=true;nativeLoading=false;nativeErrorCode=defaultErrorCode;nativeFailCount=0;nativeRetryCount=0;} @Override public void onAdOpened(){nativeLoaded=false;nativeLoading=false;showStreak=0;openStreak+=1;if(openStreak>maxShowCount)adIndex=adIndex+1;} @Override public void onAdFailedToLoad(AdError e){nativeLoaded=false;nativeLoading=false;if(e!=null)nativeErrorCode=e.getCode();adIndex=adIndex+1;nativeFailCount+=1;nativeRetryCount+=1;if(InterstitialAdHelper.getInstance().getRetryCount(AdSlot.Kind.kNative)>retryLimit){nativeFailCount=0;nativeRetryCount=0;InterstitialAdHelper.getInstance().sortIfAllPricesPositive();}else{if(!Solitaire.sharedInstance().isLowDeviceAd){int exp=nativeRetryCount-1;int delay=baseRetryDelay*(int)Math.pow(2,exp);int maxDelay=60;delay=Math.min(delay,maxDelay);InterstitialAdHelper.getInstance().scheduleNativeLoad(delay);}else{InterstitialAdHelper.getInstance().requestInterstitial(fallbackDelay);}}} @Override public void onAdClosed(){nativeLoaded=false;nativeLoading=false;if(!allPricesPositive){adIndex=adIndex+1;}else{InterstitialAdHelper.getInstance().sortIfAllPricesPositive();}InterstitialAdHelper.getInstance().requestInterstitial(closeRetryDelay);} }); } this.nativeAdLoader.loadAd(getNativeAdUnitId());}catch(Exception ignored){}
    }

    /**
     * Cancels any pending normal timer, then returns if a normal ad is loaded or loading;
     * otherwise it builds a fresh AdRequest with its own callback.
     */
    public void loadNormalAd(){
        try{ InterstitialAdHelper.getInstance().cancelNormalTimer(); if(normalLoaded||normalLoading){return;} normalLoading=true; normalErrorCode=-1;
            InterstitialAd.load(Solitaire.sharedInstance(),getNormalAdUnitId(),new AdRequest.Builder().build(),new InterstitialAdLoadCallback(){@Override public void onAdFailedToLoad(LoadAdError e){
                if(loadedAd!=null){loadedAd.setFullScreenContentCallback(null);loadedAd=null;}
                loadedAd=null;normalLoaded=false;normalLoading=false; if(e!=null)normalErrorCode=e.getCode(); adIndex=adIndex+1; nativeFailCount+=1; normalFailCount+=1;
                // Failures 1, 2 and 3 wait 10, 20 and 40 s; the fourth passes retryLimit, resets
                // both counters and schedules nothing. Low-end devices instead request again after
                // fallbackDelay.
                if(InterstitialAdHelper.getInstance().getRetryCount(AdSlot.Kind.kNormal)>retryLimit){nativeFailCount=0;normalFailCount=0;InterstitialAdHelper.getInstance().sortIfAllPricesPositive();}else{ if(!Solitaire.sharedInstance().isLowDeviceAd){int exp=normalFailCount-1;int delay=baseRetryDelay*(int)Math.pow(2,exp);delay=Math.min(delay,60);InterstitialAdHelper.getInstance().scheduleNormalLoad(delay);} else {InterstitialAdHelper.getInstance().requestInterstitial(fallbackDelay);} }
            }@Override public void onAdLoaded(InterstitialAd ad){
                // Success resets both fail counters and keeps the ad until showNormalAd presents
                // it.
                loadedAd=ad;normalLoaded=true;normalLoading=false;normalErrorCode=defaultErrorCode;nativeFailCount=0;normalFailCount=0;
                // Each paid event stores the price on the normal slot, persists it and logs it as
                // interstitial revenue.
                loadedAd.setOnPaidEventListener(new OnPaidEventListener(){@Override public void onPaidEvent(AdValue v){ if(v!=null){InterstitialAdHelper.getInstance().setAdPrice(AdSlot.Kind.kNormal,v.getValueMicros());LDJniHelper.setAdPriceInter(v.getValueMicros());LDFirebaseHelper.onPaidEventUserLTV(v.getValueMicros(),v.getCurrencyCode(),LDFirebaseHelper.kLDFirebaseAdType_Interstitial);} }});
            }});
        }catch(Exception ignored){}
    }

    /**
     * The first call before initAdQueue only builds the queue and shows nothing.
     */
    public boolean tryShowInterstitial() {
        if (!adsInitialized){initAdQueue();return false;}
        if (!Solitaire.sharedInstance().isLowDeviceAd){
            return tryShowAds();
        } else {
            if (adQueue==null) return false;
            // Only the slot at adIndex is tried; if the index is out of range or the ad is not
            // loaded, another request follows after fallbackDelay.
            boolean ok=false; AdSlot item=adIndex<adQueue.size()?(AdSlot)adQueue.get(adIndex):null; if(item!=null){ok=tryShowAdType(item.getType());} if(!ok){InterstitialAdHelper.getInstance().requestInterstitial(fallbackDelay);} return ok;
        }
    }

    /**
     * Returns the loaded flag read before the show call, because both show methods clear it.
     */
    private boolean tryShowAdType(AdSlot.Kind type){
        switch(type){ case kNative: boolean natReady=nativeLoaded; showNativeAd(); return natReady; default: boolean norReady=normalLoaded; showNormalAd(); return norReady; }
    }

    private boolean tryShowAds(){
        if (LDFirebaseHelper.m_bNativeInterstitialAvaible == true) {
            if(adQueue != null) {
                int size = adQueue.size();
                boolean bRet = false;

                // In unsorted mode the first slot is tried only when its price is zero or less,
                // then the second slot, then native if loaded. For example, with [native 0, normal
                // 0] native is tried first.
                if (allPricesPositive == false) {
                    // Not all prices are positive: try the queue in its initial order
                    if (size > 0) {
                        AdSlot pairFirst = (AdSlot)adQueue.get(0);
                        if (pairFirst != null && pairFirst.getValue() <= 0) {
                            bRet = tryShowAdType(pairFirst.getType());
                        }

                        if (size > 1 && bRet == false) {
                            AdSlot pairSecond = (AdSlot)adQueue.get(1);
                            if (pairSecond != null) {
                                bRet = tryShowAdType(pairSecond.getType());
                            }
                        }

                        if (bRet == false) {
                            if (nativeLoaded) {
                                return tryShowAdType(AdSlot.Kind.kNative);
                            }
                        }
                    }
                }
                else {
                    // All prices are positive: try the queue in its sorted order
                    if (size > 0) {
                        AdSlot pairFirst = (AdSlot)adQueue.get(0);
                        if (pairFirst != null) {
                            bRet = tryShowAdType(pairFirst.getType());
                        }

                        if (size > 1 && bRet == false) {
                            AdSlot pairSecond = (AdSlot)adQueue.get(1);
                            if (pairSecond != null) {
                                bRet = tryShowAdType(pairSecond.getType());
                            }
                        }

                        if (bRet == false) {
                            if (nativeLoaded) {
                                bRet = tryShowAdType(AdSlot.Kind.kNative);
                            }
                        }
                    }

                    // Nothing could be shown: schedule new loads right away
                    if (bRet == false) {
                        InterstitialAdHelper.getInstance().scheduleNextAd(0);
                    }
                }

                return bRet;
            }
            return false;
        }

        // When native interstitials are unavailable only the normal ad is tried.
        boolean norRet = normalLoaded;showNormalAd(); return norRet;
    }

    /**
     * Returns false when native interstitials are off, no loader exists or nothing is loaded. The
     * flag is cleared before show, so a repeated call cannot present the same ad twice.
     */
    public boolean showNativeAd() {
        if (LDFirebaseHelper.m_bNativeInterstitialAvaible == false) return false; try{ if(nativeAdLoader==null||!nativeLoaded){return false;} nativeLoaded=false;nativeAdLoader.show(); return true; }catch(Exception e){return false;}
    }

    /**
     * Returns true once show is called; the outcome arrives later through the callback installed
     * just before it.
     */
    private boolean showNormalAd() {
        boolean bRet = false;

        try {
            if(!adsInitialized){initAdQueue();return false;}
            if(loadedAd!=null&&normalLoaded) {
                normalLoaded = false;
                loadedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Drops the reference once the ad is on screen; past maxShowCount
                        // consecutive normal shows, adIndex advances.
                        loadedAd=null;normalLoaded=false;normalLoading=false;openStreak=0;showStreak+=1;if(showStreak>maxShowCount)adIndex=adIndex+1;
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // A failed show is handled like a dismissal: the ad is dropped, and the
                        // next ad is requested after closeRetryDelay.
                        InterstitialAdHelper.getInstance().clearLoadedAd();normalLoaded=false;normalLoading=false;if(!allPricesPositive){adIndex=adIndex+1;}else{InterstitialAdHelper.getInstance().sortIfAllPricesPositive();}InterstitialAdHelper.getInstance().requestInterstitial(closeRetryDelay);
                    }
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // The callback is detached before the ad is dropped, then the next ad is
                        // requested after closeRetryDelay seconds.
                        InterstitialAdHelper.getInstance().clearLoadedAd();normalLoaded=false;normalLoading=false;if(!allPricesPositive){adIndex=adIndex+1;}else{InterstitialAdHelper.getInstance().sortIfAllPricesPositive();}InterstitialAdHelper.getInstance().requestInterstitial(closeRetryDelay);
                    }
                });
                loadedAd.show(Solitaire.sharedInstance());
                bRet = true;
            }
        }
        catch (Exception ignored) {
        }

        return bRet;
    }
}
