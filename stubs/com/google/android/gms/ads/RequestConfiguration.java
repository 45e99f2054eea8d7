// Stand-in for the ads SDK's request configuration, made from the list of test device ids.
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {
    public RequestConfiguration(List<String> testDeviceIds) {
    }
}
