// Stand-in for the consent service. There is no consent server: a request is answered at once
// through onConsentInfoUpdated() with an unknown consent, and isRequestLocationInEeaOrUnknown()
// is false unless a test sets inEeaOrUnknown.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
    private static final ConsentInformation instance = new ConsentInformation();

    public boolean inEeaOrUnknown = false;

    public static ConsentInformation getInstance(Context context) {
        return instance;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onConsentInfoUpdated(ConsentStatus.UNKNOWN);
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return inEeaOrUnknown;
    }
}
