/* Stand-in for the Google User Messaging Platform SDK (no network): the consent form's dismissal listener. */
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
