/* Stand-in for the Yandex Mobile Ads SDK (no network): a banner request; it carries nothing here. */
package com.yandex.mobile.ads.common;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
