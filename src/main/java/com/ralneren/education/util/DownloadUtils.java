package com.ralneren.education.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralneren.education.bean.Progress;
import com.ralneren.education.interface_ui.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载文件并在主线程报告进度
 */
public class DownloadUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static Call sCall;

    public static void download(String url, DownloadListener listener) {
        sCall = CLIENT.newCall(new Request.Builder().url(url).build());
        HANDLER.post(listener::onUIStart);
        sCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HANDLER.post(() -> listener.onFailure(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    File file = listener.getDestFile();
                    file.getParentFile().mkdirs();
                    long total = body.contentLength();
                    long current = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            current += read;
                            Progress progress = new Progress(current, total);
                            HANDLER.post(() -> listener.onUIProgress(progress));
                        }
                    }
                    HANDLER.post(() -> {
                        listener.onUIFinish();
                        listener.onSuccess(file);
                    });
                } catch (IOException e) {
                    HANDLER.post(() -> listener.onFailure(e));
                }
            }
        });
    }

    public static void cancel(Context context) {
        if (sCall != null) {
            sCall.cancel();
            sCall = null;
        }
    }
}
