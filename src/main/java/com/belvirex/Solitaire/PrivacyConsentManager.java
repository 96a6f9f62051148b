/*
 * Wraps the UMP consent API as a lazily created singleton. requestConsentInfo refreshes the
 * consent info, caches the consent status, then loads and shows the consent form if UMP requires
 * it, and reports the outcome to a ConsentCallback. The remaining methods read the resulting
 * state: whether ads may be requested, whether privacy options must be offered, and whether the
 * stored TCF purpose string grants the purposes checked here.
 */
package com.belvirex.Solitaire;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class PrivacyConsentManager {
    /**
     * Solitaire.sharedInstance() must already exist when getInstance is first called, because this
     * field is set up at construction.
     */
    private final ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(Solitaire.sharedInstance());

    private static PrivacyConsentManager sInstance;
    /**
     * This stays UNKNOWN until the first successful info update.
     */
    private int  cachedConsentStatus = ConsentInformation.ConsentStatus.UNKNOWN;

    private PrivacyConsentManager() {

    }

    private void onConsentInfoUpdated(ConsentCallback callback)

    {
        // The status is captured before any form is shown, so applyGdprConsent can tell whether
        // the form changed it.
        cachedConsentStatus = PrivacyConsentManager.getInstance().getConsentStatus();
        PrivacyConsentManager.getInstance().loadConsentFormIfRequired(callback);
    }

    private void loadConsentFormIfRequired(ConsentCallback callback)

    {
        // The callback gets the error if there is one. Separately, it gets null if ads can now be
        // requested, so one dismissal can lead to two calls, or to none.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(Solitaire.sharedInstance(), formError -> {

            if ((formError != null) && (callback != null))
            {
                callback.onResult(formError);
            }

            if (PrivacyConsentManager.getInstance().canRequestAds() && (callback != null) )
            {
                callback.onResult(null);
            }
        });
    }

    public static PrivacyConsentManager getInstance() {
        if (PrivacyConsentManager.sInstance == null) {
            PrivacyConsentManager.sInstance = new PrivacyConsentManager();
        }
        return PrivacyConsentManager.sInstance;
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    public void requestConsentInfo(ConsentCallback callback) {

        ConsentRequestParameters  params = new ConsentRequestParameters.Builder()
                .build();

        // On success the flow moves on to caching the status and showing the form; on failure the
        // error goes straight to the callback.
        consentInformation.requestConsentInfoUpdate(
                Solitaire.sharedInstance(),
                params,
                () -> {
                    this.onConsentInfoUpdated(callback);
                },
                formError -> {
                    if (callback != null) {
                        callback.onResult(formError);
                    }
                });

    }

    public int getConsentStatus() {
        return consentInformation.getConsentStatus();
    }

    /**
     * Returns false if preferences are unavailable and true if the TCF string is empty. Otherwise
     * the string must be at least 7 characters long, with purposes 1 to 4 and 7 not '0' and
     * purpose 1 equal to '1'. Purpose 9, and then purpose 10, must not be '0' when the string
     * reaches them. Examples: "1111011" gives true because purpose 5 is not checked, "111" gives
     * false, and "111111110" gives false.
     */
    public boolean hasPurposeConsents() {
        String      purposeConsents = "";
        boolean     ret = true;


        SharedPreferences  prefs = PreferenceManager.getDefaultSharedPreferences(Solitaire.sharedInstance());

        if (prefs == null) {
            return false;
        }

        purposeConsents = prefs.getString("IABTCF_PurposeConsents", "");

        if (!purposeConsents.isEmpty()) {

            int   len = purposeConsents.length();

            ret = ( purposeConsents.charAt(0) == '1');

            if (ret && (len >= 7) && ( purposeConsents.charAt(1)  !=  '0' ) && ( purposeConsents.charAt(2)  !=  '0' ) && ( purposeConsents.charAt(3)  !=  '0' ) && ( purposeConsents.charAt(6)  !=  '0' ) ) {
                if ((len >= 9) && ( purposeConsents.charAt(8)  ==  '0' )) {
                    ret = false;
                } else if ((len >= 10) && ( purposeConsents.charAt(9)  ==  '0' ) )
                {
                    ret = false;
                }
            }
            else {
                ret = false;
            }
        }
        return ret;
    }

    public int getCachedConsentStatus()
    {
        return   cachedConsentStatus;
    }

    public interface ConsentCallback {
        void onResult(FormError formError);
    }

    // ── Privacy Options ────────────────────────────────────
    /**
     * Returns true if the app must provide a way for users to change their
     * consent preferences (i.e. show the "Privacy Settings" button).
     */
    public boolean isPrivacyOptionsRequired()
    {
        return consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /**
     * Shows the Google UMP Privacy Options Form.
     * Call this only when isPrivacyOptionsRequired() returns true.
     */
    public void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener)
    {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, listener);
    }
}
