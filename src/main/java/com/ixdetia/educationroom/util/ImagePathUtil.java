/*
 * Image file helpers. They resolve a picked Uri to a file path, copying content into the cache
 * directory when needed, save a Bitmap as a cache JPEG, and encode a Bitmap as Base64 JPEG text.
 */
package com.ixdetia.educationroom.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片的路径、保存和 base64
 */
public class ImagePathUtil {

    /**
     * 选中图片的文件路径；content:// 的图片先复制到缓存目录
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Any other scheme is copied. The millisecond timestamp in the name keeps repeated picks
        // from overwriting each other.
        File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // If openInputStream returns null, the loop never runs, and the path of an empty file
            // is returned.
            while (in != null && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // On a read or write failure the caller gets null; a partly written file may stay in
            // the cache.
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * 保存为 jpg，返回路径
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        File file = new File(context.getCacheDir(), "screenshot_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 80. compress's boolean result is not checked, so a failed encode
            // still returns the path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        // NO_WRAP leaves out line breaks, so the result is a single line; a null bitmap returns
        // null above.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
