/* Stand-in for Firebase Remote Config (no network): in-app defaults plus the values its "server" holds, which
   are the entries of the properties file named by the system property firebase.remoteconfig.file (none set:
   the server holds nothing). A fetch reads the file on the main looper; activation makes what was fetched
   visible to the getters, which look at the active values, then the defaults, then answer 0 / false / "".
   Settings are taken but not applied: every fetch reads the file.
   Values are kept as strings and converted as Firebase does (org.json's conversions for numbers). */
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {

    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private volatile JSONObject defaults = new JSONObject();
    private volatile JSONObject active = new JSONObject();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return completed(null);
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        JSONObject values = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : defaults.entrySet()) {
                values.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        this.defaults = values;
        return completed(null);
    }

    /** Completes with true when fetched values were activated. */
    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                active = fetch();
                source.setResult(true);
            } catch (IOException | JSONException e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    public long getLong(String key) {
        for (JSONObject values : new JSONObject[] {active, defaults}) {
            try {
                return values.getLong(key);
            } catch (JSONException ignored) {
            }
        }
        return 0;
    }

    public double getDouble(String key) {
        for (JSONObject values : new JSONObject[] {active, defaults}) {
            try {
                return values.getDouble(key);
            } catch (JSONException ignored) {
            }
        }
        return 0;
    }

    public boolean getBoolean(String key) {
        for (JSONObject values : new JSONObject[] {active, defaults}) {
            String value = values.optString(key, null);
            if (value != null && TRUE.matcher(value).matches()) {
                return true;
            }
            if (value != null && FALSE.matcher(value).matches()) {
                return false;
            }
        }
        return false;
    }

    public String getString(String key) {
        String value = active.optString(key, null);
        return value != null ? value : defaults.optString(key, "");
    }

    private static JSONObject fetch() throws IOException, JSONException {
        JSONObject values = new JSONObject();
        String file = System.getProperty("firebase.remoteconfig.file");
        if (file == null) {
            return values;
        }
        Properties properties = new Properties();
        try (Reader reader = new FileReader(file)) {
            properties.load(reader);
        }
        for (String key : properties.stringPropertyNames()) {
            values.put(key, properties.getProperty(key));
        }
        return values;
    }

    private static <T> Task<T> completed(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> source.setResult(result));
        return source.getTask();
    }
}
