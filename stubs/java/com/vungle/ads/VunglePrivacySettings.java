/* Stand-in for the Vungle (Liftoff) SDK's privacy settings: records what it is given (null: never set). */
package com.vungle.ads;

public class VunglePrivacySettings {

    public static Boolean ccpaStatus;

    public static void setCCPAStatus(boolean optedIn) {
        ccpaStatus = optedIn;
    }
}
