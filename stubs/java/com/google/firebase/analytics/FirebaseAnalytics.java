/* Stand-in for Firebase Analytics (no network): records each event (name and parameters) and each consent
   map it is given, in order, in static lists a test can read and clear. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each call is recorded as given: the real SDK checks event names and parameters and drops invalid
 * ones, while this stub keeps any name, even null.
 */
public final class FirebaseAnalytics {

    public static final List<LoggedEvent> events = new ArrayList<>();
    public static final List<Map<ConsentType, ConsentStatus>> consents = new ArrayList<>();

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        events.add(new LoggedEvent(name, params));
    }

    /**
     * Each map is stored as passed, not merged with earlier calls as the real SDK merges consent
     * settings.
     */
    public void setConsent(Map<ConsentType, ConsentStatus> consentSettings) {
        consents.add(consentSettings);
    }

    public static class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    public enum ConsentType {
        AD_STORAGE, ANALYTICS_STORAGE, AD_USER_DATA, AD_PERSONALIZATION
    }

    public enum ConsentStatus {
        GRANTED, DENIED
    }

    public static class Param {
        public static final String ACHIEVEMENT_ID = "achievement_id";
        public static final String CHARACTER = "character";
        public static final String CONTENT_TYPE = "content_type";
        public static final String CURRENCY = "currency";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String LEVEL = "level";
        public static final String LEVEL_NAME = "level_name";
        public static final String SCORE = "score";
        public static final String SUCCESS = "success";
        public static final String VALUE = "value";
        public static final String VIRTUAL_CURRENCY_NAME = "virtual_currency_name";
    }

    public static class Event {
        public static final String AD_IMPRESSION = "ad_impression";
        public static final String EARN_VIRTUAL_CURRENCY = "earn_virtual_currency";
        public static final String LEVEL_END = "level_end";
        public static final String LEVEL_START = "level_start";
        public static final String POST_SCORE = "post_score";
        public static final String SELECT_CONTENT = "select_content";
        public static final String SPEND_VIRTUAL_CURRENCY = "spend_virtual_currency";
        public static final String UNLOCK_ACHIEVEMENT = "unlock_achievement";
    }
}
