// Stand-in for the ads SDK's ad size, in dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    /** The size used when the screen metrics are missing: no valid size. */
    public static final AdSize INVALID = new AdSize(0, 0);

    public final int width;
    public final int height;
    /** Set on a size worked out for an anchored adaptive banner. */
    public boolean anchoredAdaptive;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The height in pixels at the display's density. */
    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
