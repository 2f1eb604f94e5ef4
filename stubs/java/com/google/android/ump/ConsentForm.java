/* Stand-in for Google's User Messaging Platform (consent SDK, not served here): no consent form is
 * needed, ads may be requested, and no privacy options are required. */
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
