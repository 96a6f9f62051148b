/* Stand-in for the Google User Messaging Platform SDK (no network): consent state kept in the default
   SharedPreferences. Whether consent is required comes from the device's region, the default locale's
   country standing in for the location the SDK would look up: required in the EEA and the UK. */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Consent state lives in the default SharedPreferences, so each instance UserMessagingPlatform
 * creates reads what any other has written.
 */
public class ConsentInformation {

    public @interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    public enum PrivacyOptionsRequirementStatus {
        UNKNOWN, NOT_REQUIRED, REQUIRED
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    static final String KEY_CONSENT_STATUS = "UMP_consentStatus";
    static final String KEY_PRIVACY_OPTIONS = "UMP_privacyOptionsRequirementStatus";

    private static final List<String> EEA_AND_UK = Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV",
            "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB");

    private final SharedPreferences prefs;

    ConsentInformation(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The activity and params are ignored, and onFailure is never called, whereas the real SDK
     * reports a failed update through it.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean required = EEA_AND_UK.contains(Locale.getDefault().getCountry());
            int status = ConsentStatus.NOT_REQUIRED;
            if (required) {
                status = getConsentStatus() == ConsentStatus.OBTAINED ? ConsentStatus.OBTAINED : ConsentStatus.REQUIRED;
            }
            prefs.edit()
                    .putInt(KEY_CONSENT_STATUS, status)
                    .putString(KEY_PRIVACY_OPTIONS, (required ? PrivacyOptionsRequirementStatus.REQUIRED
                            : PrivacyOptionsRequirementStatus.NOT_REQUIRED).name())
                    .apply();
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }

    public int getConsentStatus() {
        return prefs.getInt(KEY_CONSENT_STATUS, ConsentStatus.UNKNOWN);
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return PrivacyOptionsRequirementStatus.valueOf(
                prefs.getString(KEY_PRIVACY_OPTIONS, PrivacyOptionsRequirementStatus.UNKNOWN.name()));
    }

    public boolean canRequestAds() {
        int status = getConsentStatus();
        return status == ConsentStatus.OBTAINED || status == ConsentStatus.NOT_REQUIRED;
    }

    /** The form's answer, written under the IAB TCF keys. */
    void storeAnswer(boolean consent) {
        // Unlike the real SDK, this writes no IABTCF_TCString and no other TCF value besides these
        // two keys.
        prefs.edit()
                .putString("IABTCF_PurposeConsents", consent ? "1111111111" : "0000000000")
                .putInt("IABTCF_gdprApplies", 1)
                .putInt(KEY_CONSENT_STATUS, ConsentStatus.OBTAINED)
                .apply();
    }
}
