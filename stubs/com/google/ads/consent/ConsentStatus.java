// Stand-in for the consent service's answer about the user's consent. With no consent server
// it is always unknown.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN
}
