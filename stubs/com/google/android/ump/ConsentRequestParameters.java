/*
 * Stand-in for the consent service SDK, which no registry here serves: only the members this app
 * calls. It answers at once that no consent form is needed. Not the real SDK.
 */
package com.google.android.ump;

public class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
