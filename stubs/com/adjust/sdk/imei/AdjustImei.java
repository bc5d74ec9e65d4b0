// Stand-in for the Adjust IMEI plugin v4 (not served by any registry here): records that IMEI reading was enabled.
package com.adjust.sdk.imei;

public class AdjustImei {
    public static boolean readImei;

    public static void readImei() {
        readImei = true;
    }
}
