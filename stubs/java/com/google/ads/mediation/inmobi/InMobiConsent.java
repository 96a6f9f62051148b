/* Stand-in for the InMobi mediation adapter's consent call: records the last consent object (null: never set). */
package com.google.ads.mediation.inmobi;

import org.json.JSONObject;

public class InMobiConsent {

    public static JSONObject consent;

    public static void updateGDPRConsent(JSONObject consentObj) {
        consent = consentObj;
    }
}
