/* Stand-in for the Mintegral (MBridge) SDK's privacy calls: records what it is given (null: never set). */
package com.mbridge.msdk;

import android.content.Context;

public class MBridgeSDK {

    public static Integer consentStatus;
    public static Boolean doNotTrackStatus;

    public void setConsentStatus(Context context, int status) {
        consentStatus = status;
    }

    public void setDoNotTrackStatus(Context context, boolean status) {
        doNotTrackStatus = status;
    }
}
