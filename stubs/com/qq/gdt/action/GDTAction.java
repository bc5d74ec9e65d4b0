// Stand-in for the Tencent GDT Action SDK (not served by any registry): records the actions it is given, sends nothing.
package com.qq.gdt.action;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GDTAction {
    public static String actionId;
    public static String secretKey;
    public static String userUniqueId;
    /** Every action reported after init, in order, e.g. "START_APP". */
    public static final List<String> actions = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context, String id, String key) {
        actionId = id;
        secretKey = key;
    }

    public static void setUserUniqueId(String userId) {
        userUniqueId = userId;
    }

    public static void logAction(String action) {
        if (actionId == null) {
            return;
        }
        actions.add(action);
    }
}
