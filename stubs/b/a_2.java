// Stand-in for the ads SDK's entry point: a() starts it and calls the listener back with the
// status of its adapters (none here); b() takes the request configuration, which nothing here uses.
package b;

import android.content.Context;

import g1.l_2;

import java.util.Collections;
import java.util.Map;
import java.util.function.Consumer;

public class a_2 {
    public static void a(Context context, Consumer<Map<String, Object>> listener) {
        listener.accept(Collections.emptyMap());
    }

    public static void b(l_2 configuration) {
    }
}
