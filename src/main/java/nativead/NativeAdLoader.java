/*
 * Loads one native ad with AdLoader and shows it full screen in a dialog whose NativeAdView holds
 * the headline and a close button. A successful load stores the ad in nativeAd, hooks its paid
 * event and tells the listener; a failed load forwards the error. show() builds the view around
 * the stored ad, so it needs a completed load first. destroy() dismisses any open dialog and
 * releases the held ad.
 */
package nativead;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Loads a native ad and shows it full screen, as an interstitial or rewarded ad, in a dialog with
 * the ad's headline and a close button.
 */
public class NativeAdLoader {
    private final Context context;
    private final NativeAdListener listener;
    /**
     * The latest loaded ad, kept after a show and replaced by the next successful load.
     */
    private NativeAd nativeAd;
    /**
     * Non-null only while a show is on screen; the close button and destroy() both reset it.
     */
    private Dialog dialog;

    public NativeAdLoader(Context context, NativeAdListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void loadAd(String adUnitId) {
        AdLoader adLoader = new AdLoader.Builder(context, adUnitId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        // The ad being replaced is destroyed first, so at most one loaded ad is
                        // held.
                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }
                        nativeAd = ad;
                        // The ad value is split into precision type, value in micros and currency
                        // code before it reaches the listener.
                        ad.setOnPaidEventListener(adValue -> listener.onPaidEvent(adValue.getPrecisionType(), adValue.getValueMicros(), adValue.getCurrencyCode()));
                        listener.onAdLoaded();
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // LoadAdError is passed on as its AdError supertype.
                        listener.onAdFailedToLoad(error);
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Only the close button ends the show, so onAdClosed is reported once per show. The shown ad is
     * kept until the next load replaces it, so its paid event still arrives after a quick close.
     */
    public void show() {
        NativeAdView adView = new NativeAdView(context);
        adView.setBackgroundColor(Color.WHITE);

        TextView headline = new TextView(context);
        // Reads the stored ad directly, so calling show() before onAdLoaded has fired has no ad to
        // read.
        headline.setText(nativeAd.getHeadline());
        headline.setTextColor(Color.BLACK);
        headline.setGravity(Gravity.CENTER);
        adView.addView(headline, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(v -> {
            dialog.dismiss();
            // Clearing the field after dismissing lets destroy() skip a dialog that is already
            // gone.
            dialog = null;
            listener.onAdClosed();
        });
        adView.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        // The ad is bound to the view after its children are added.
        adView.setNativeAd(nativeAd);
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(false);
        dialog.setContentView(adView);
        dialog.show();
        // Reported only after dialog.show(), so onAdOpened means the dialog is on screen.
        listener.onAdOpened();
    }

    /**
     * Unlike the close button, this dismisses without calling onAdClosed, and it also drops the ad
     * so a later show() has none.
     */
    public void destroy() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }
}
