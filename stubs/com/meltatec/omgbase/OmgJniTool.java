// Stand-in for the product's native library OmgJniTool (a .so no registry serves): the check refuses and nothing is decoded.
package com.meltatec.omgbase;

import android.content.Context;

public class OmgJniTool {

    /** The environment check: without the native library it always refuses. */
    public static boolean method0(Context context) {
        return false;
    }

    public static String method1(byte[] bytes) {
        throw new UnsupportedOperationException("OmgJniTool native library not available");
    }

    public static byte[] method2(String input) {
        throw new UnsupportedOperationException("OmgJniTool native library not available");
    }
}
