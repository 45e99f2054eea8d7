// Stand-in for the support library's activity base class, which is not served here:
// android.app.Activity does its work.
package c;

import android.app.Activity;

public class e_2 extends Activity {
}
