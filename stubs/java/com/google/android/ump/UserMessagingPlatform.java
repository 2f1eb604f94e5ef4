/* Stand-in for Google's User Messaging Platform (consent SDK, not served here): no consent form is
 * needed, ads may be requested, and no privacy options are required. */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class UserMessagingPlatform {
    private static final ConsentInformation information = new ConsentInformation();

    public static ConsentInformation getConsentInformation(Context context) {
        return information;
    }

    /** No form is required, so the listener hears at once that there was no error. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(new FormError(FormError.ErrorCode.INVALID_OPERATION, "No privacy options form is required."));
    }
}
