/* Stand-in for the ironSource SDK's metadata call: records each key and value it is given. */
package com.ironsource.mediationsdk;

import java.util.HashMap;
import java.util.Map;

public class IronSource {

    public static final Map<String, String> metaData = new HashMap<>();

    public static void setMetaData(String key, String value) {
        metaData.put(key, value);
    }
}
