// Stand-in for the consent service's listener: onConsentInfoUpdated() when the consent
// information is updated, onFailedToUpdateConsentInfo() when the update fails.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String errorDescription);
}
