// Stand-in for the Adjust OAID plugin v4 (not served by any registry here): records that OAID reading was enabled.
package com.adjust.sdk.oaid;

import android.content.Context;

public class AdjustOaid {
    public static boolean readOaid;

    public static void readOaid(Context context) {
        readOaid = true;
    }
}
