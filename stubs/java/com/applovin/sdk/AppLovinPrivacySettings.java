/* Stand-in for the AppLovin SDK's privacy settings: records what it is given (null: never set). */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {

    public static Boolean hasUserConsent;
    public static Boolean doNotSell;

    public static void setHasUserConsent(boolean isUserConsentGiven, Context context) {
        hasUserConsent = isUserConsentGiven;
    }

    public static void setDoNotSell(boolean isDoNotSell) {
        doNotSell = isDoNotSell;
    }
}
