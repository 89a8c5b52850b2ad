/*
 * Stand-in for the ad mediation SDK, which no registry here serves: only the members this app
 * calls, answering at once. Not the real SDK.
 */
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    private final String message;

    public IronSourceError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
