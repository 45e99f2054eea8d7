// Stand-in for the consent service. There is no consent server: a request is answered at once
// through b(), and f() (the request is in the EEA or its place unknown) is false unless a test
// sets inEeaOrUnknown.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
    private static final ConsentInformation instance = new ConsentInformation();

    public boolean inEeaOrUnknown = false;

    public static ConsentInformation getInstance(Context context) {
        return instance;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.b();
    }

    public boolean f() {
        return inEeaOrUnknown;
    }
}
