/*
 * Stand-in for the consent service SDK, which no registry here serves: only the members this app
 * calls. It answers at once that no consent form is needed. Not the real SDK.
 */
package com.google.android.ump;

public class FormError {
    private final String message;

    public FormError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
