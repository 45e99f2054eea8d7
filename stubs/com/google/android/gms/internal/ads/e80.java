// Stand-in for the ads SDK internal holder of the shared ys1 instance.
package com.google.android.gms.internal.ads;

public class e80 {
    public static final ys1 b = new ys1();
}
