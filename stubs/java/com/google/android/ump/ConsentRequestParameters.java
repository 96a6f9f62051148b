/* Stand-in for the Google User Messaging Platform SDK (no network): request parameters, none of which the
   stand-in needs. */
package com.google.android.ump;

public class ConsentRequestParameters {

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
