// Stand-in for the ads SDK's banner view. There is no ad server, so nothing is fetched: a load
// only keeps the request, a destroy drops it, and the ad unit, pause and resume do nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import g1.e_2;
import g1.f;

public class AdView extends FrameLayout {
    public f adSize;
    public e_2 loadedRequest;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(f adSize) {
        this.adSize = adSize;
    }

    public f getAdSize() {
        return adSize;
    }

    /** Loads an ad for the request. */
    public void b(e_2 request) {
        loadedRequest = request;
    }

    /** Destroys the ad. */
    public void a() {
        loadedRequest = null;
    }

    /** Pauses the ad. */
    public void c() {
    }

    /** Resumes the ad. */
    public void d() {
    }
}
