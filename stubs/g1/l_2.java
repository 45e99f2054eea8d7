// Stand-in for the ads SDK's request configuration, made from the list of test device ids.
package g1;

import java.util.List;

public class l_2 {
    public l_2(List<String> testDeviceIds) {
    }
}
