/*
 * Turns a base64 snapshot sent by the courseware page into a JPEG file and reports its path
 * through the registered UploadFileUIInterface. The singleton keeps one listener, and
 * setmUploadFileUI must set it before any save does anything.
 */
package com.ixdetia.educationroom.util;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import com.ixdetia.educationroom.Interface.UploadFileUIInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 板书截图：把课件传来的 base64 图片存成文件，交给房间预览
 */
public class ScreenshotsUtils {
    private static final ScreenshotsUtils INSTANCE = new ScreenshotsUtils();
    private UploadFileUIInterface mUploadFileUI;

    public static ScreenshotsUtils getInstance() {
        return INSTANCE;
    }

    public void setmUploadFileUI(UploadFileUIInterface uploadFileUI) {
        mUploadFileUI = uploadFileUI;
    }

    /**
     * @param baseImage base64 的 jpeg，可带 "data:image/jpeg;base64," 前缀
     */
    public void saveBase64Image(Context context, String baseImage) {
        if (baseImage == null || mUploadFileUI == null) {
            return;
        }
        // Everything up to and including the first comma is treated as a data-URL prefix and
        // skipped; without a comma, the whole string is decoded.
        int comma = baseImage.indexOf(',');
        byte[] bytes;
        try {
            bytes = Base64.decode(comma >= 0 ? baseImage.substring(comma + 1) : baseImage, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            // Malformed base64 ends the call without calling the listener.
            return;
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Falls back to internal storage when the external pictures directory is unavailable; the
        // millisecond timestamp gives each snapshot its own name.
        File file = new File(dir != null ? dir : context.getFilesDir(), "board_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            return;
        }
        // Reached only after the whole write succeeds; a write failure returns earlier.
        mUploadFileUI.screenshotsSuccess(file.getAbsolutePath());
    }
}
