/*
 * Static helpers that call the native OmgJniTool methods, plus a Base64 encoder. Each native
 * wrapper catches any exception, logs a short tag and returns false or an empty string, so callers
 * never see the exception.
 */
package com.meltatec.omgbase;

import android.content.Context;
import android.util.Base64;

import com.meltatec.omgbase.log.OMLog;

/**
 * Describe: native service
 */
public class MBaseUtils {
    public static final boolean isEnvValid(Context context) {
        boolean result;

        try {
            result = OmgJniTool.method0(context);
        } catch (Exception e) {
            OMLog.d("d0 has error");
            result = false;
        }
        return result;
    }

    public static final String convertBytesToString(byte[] bytes)
    {
        String result;

        try {
            // On failure this returns an empty string, which callers cannot tell apart from an
            // empty native result.
            result = OmgJniTool.method1(bytes);
        } catch (Exception e) {
            OMLog.d("d1 has error");
            result = "";
        }
        return result;
    }

    /**
     * The request body encoding of the SDK's server (security_sign=base64): plain Base64, no line
     * breaks.
     */
    public static final String base64Encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static final String processString(String input)
    {
        String result;

        try {
            // The returned bytes are decoded with the platform default charset.
            result = new String(OmgJniTool.method2(input));
        } catch (Exception e) {
            OMLog.d("d2 has error");
            result = "";
        }
        return result;
    }
}
