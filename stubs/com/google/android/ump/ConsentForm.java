/*
 * Stand-in for the consent service SDK, which no registry here serves: only the members this app
 * calls. It answers at once that no consent form is needed. Not the real SDK.
 */
package com.google.android.ump;

import android.app.Activity;

public class ConsentForm {
    ConsentForm() {
    }

    /**
     * There is nothing to show: the form is dismissed at once, with no error.
     */
    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
