// Stand-in for the consent service's listener: b() when the consent information is updated,
// a() when the update fails.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void b();

    void a();
}
