/*
 * Turns a picked Uri into a local file path. A file Uri yields its own path. A content Uri is
 * copied into a pick folder under the app's cache directory, named after the provider's display
 * name or a timestamp, and the copy's path is returned. Other schemes and any failure give null.
 */
package com.meltatec.sdk.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class RealPathFromUriUtils {

    /**
     * 根据图片的Uri获取文件路径。
     * file:// 直接取路径；content:// 把内容复制到应用缓存目录并返回该文件路径。
     * 都失败返回null。
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // The scheme check ignores case; a Uri without a scheme fails both tests and returns null.
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        return copyToCache(context, uri);
    }

    private static String getDisplayName(Context context, Uri uri) {
        String column = OpenableColumns.DISPLAY_NAME;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndex gives -1 when the provider omits the column, hence the check
                // before reading.
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        String name = getDisplayName(context, uri);
        if (TextUtils.isEmpty(name)) {
            // A millisecond timestamp keeps fallback names apart between calls made at different
            // times.
            name = "pick_" + System.currentTimeMillis();
        }
        File dir = new File(context.getCacheDir(), "pick");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // Using getName keeps only the last path part of the provider's name, so a/b.jpg is stored
        // as b.jpg directly in the pick folder.
        File file = new File(dir, new File(name).getName());
        InputStream is = null;
        OutputStream os = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            if (is == null) {
                return null;
            }
            // FileOutputStream truncates an existing file, so a second pick with the same name
            // replaces the earlier copy.
            os = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
