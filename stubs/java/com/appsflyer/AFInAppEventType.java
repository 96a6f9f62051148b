/* Stand-in for the AppsFlyer SDK: the predefined event name used here. */
package com.appsflyer;

public class AFInAppEventType {
    public static final String PURCHASE = "af_purchase";
}
