// Stand-in for the ads SDK's entry point: initialize() starts it and calls the listener back with
// the status of its adapters (none here); setRequestConfiguration() takes the request
// configuration, which nothing here uses.
package com.google.android.gms.ads;

import android.content.Context;

import java.util.Collections;
import java.util.Map;
import java.util.function.Consumer;

public class MobileAds {
    public static void initialize(Context context, Consumer<Map<String, Object>> listener) {
        listener.accept(Collections.emptyMap());
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
