// Stand-in for an ads SDK internal class that the mirror's ad sizing reads.
package com.google.android.gms.internal.ads;

public class ys1 {
}
