/*
 * Stand-in for the ad service SDK, which no registry here serves: only the members this app
 * calls, answering at once. Not the real SDK.
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
