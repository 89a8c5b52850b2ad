/*
 * Stand-in for the ad service SDK, which no registry here serves: only the members this app
 * calls, answering at once. Not the real SDK.
 */
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    /**
     * This stub takes only a message, unlike the SDK's AdError, which also takes a code and a
     * domain.
     */
    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
