/* Stand-in for the Google User Messaging Platform SDK (no network): the consent form is a plain two-button
   dialog (Consent / Do not consent) whose answer ConsentInformation stores under the IAB TCF keys. */
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {

    /** A test may set this: the next form fails to load and is dismissed with this error, as the SDK's can. */
    public static FormError formError;

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        if (getConsentInformation(activity).getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            showForm(activity, listener);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
        }
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        if (getConsentInformation(activity).getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            showForm(activity, listener);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(
                    new FormError(FormError.ErrorCode.INVALID_OPERATION, "Privacy options form is not required.")));
        }
    }

    private static void showForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation info = getConsentInformation(activity);
        FormError error = formError;
        formError = null;
        if (error != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(error));
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> new AlertDialog.Builder(activity)
                .setMessage("May this app and its partners use your data to personalise ads and measure them?")
                .setPositiveButton("Consent", (dialog, which) -> info.storeAnswer(true))
                .setNegativeButton("Do not consent", (dialog, which) -> info.storeAnswer(false))
                .setCancelable(false)
                .setOnDismissListener(dialog -> listener.onConsentFormDismissed(null))
                .show());
    }
}
