/* Stand-in for the Yandex Mobile Ads SDK (no network): the error an ad reports when it cannot be shown. */
package com.yandex.mobile.ads.common;

public class AdError {
    private final String description;

    public AdError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
