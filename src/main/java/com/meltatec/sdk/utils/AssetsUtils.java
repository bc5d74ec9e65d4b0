/*
 * Reads a whole raw resource into memory through a 4 KB buffer and decodes the bytes as UTF-8. Any
 * failure is printed and gives an empty string. The finally block closes the stream on every path.
 */
package com.meltatec.sdk.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AssetsUtils {

    /**
     * 读取raw资源文件内容（UTF-8），读取失败返回""
     */
    public static String getRawData(Context context, int rawResId) {
        InputStream is = null;
        try {
            is = context.getResources().openRawResource(rawResId);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
