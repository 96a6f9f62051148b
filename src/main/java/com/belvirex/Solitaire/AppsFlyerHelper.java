package com.belvirex.Solitaire;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the game's purchase and custom events to AppsFlyer when the game enables it. AppsFlyer is
 * started on the first event. Called on the UI thread.
 */
public class AppsFlyerHelper {

    private static boolean sStarted = false;

    private static boolean start() {
        if (!LDJniHelper.getAppsFlyerEnable()) {
            return false;
        }
        if (!sStarted) {
            sStarted = true;
            AppsFlyerLib.getInstance().init(LDJniHelper.getAppsFlyerDEVKEY(), null, Solitaire.sharedInstance());
            AppsFlyerLib.getInstance().start(Solitaire.sharedInstance());
        }
        return true;
    }

    public static void logRevenue(String productId, float revenue) {
        if (!start()) {
            return;
        }
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put(AFInAppEventParameterName.REVENUE, revenue);
        eventValues.put(AFInAppEventParameterName.CONTENT_ID, productId);
        eventValues.put(AFInAppEventParameterName.CURRENCY, "USD");
        AppsFlyerLib.getInstance().logEvent(Solitaire.sharedInstance(), AFInAppEventType.PURCHASE, eventValues);
    }

    public static void logEvent(String eventName) {
        if (!start()) {
            return;
        }
        AppsFlyerLib.getInstance().logEvent(Solitaire.sharedInstance(), eventName, new HashMap<>());
    }
}
