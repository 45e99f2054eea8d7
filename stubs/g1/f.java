// Stand-in for the ads SDK's ad size, in dp.
package g1;

import android.content.Context;

public class f {
    /** The 320x50 banner. */
    public static final f i = new f(320, 50);
    /** The size used when the screen metrics are missing: no valid size. */
    public static final f q = new f(0, 0);

    public final int width;
    public final int height;
    public boolean d;

    public f(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The height in pixels at the display's density. */
    public int a(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
