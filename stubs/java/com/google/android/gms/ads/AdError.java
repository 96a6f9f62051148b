/* Stand-in for the Google Mobile Ads SDK (no network): an error that a load or a show reports. */
package com.google.android.gms.ads;

public class AdError {
    private final int code;

    public AdError(int code) {
        this.code = code;
    }

    public AdError(int code, String message, String domain) {
        this(code);
    }

    public int getCode() {
        return code;
    }
}
