// Stand-in for the support library's activity base class, which is served only as an AAR that
// Maven puts on no class path: android.app.Activity does its work.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
