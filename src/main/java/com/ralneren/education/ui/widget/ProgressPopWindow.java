/*
 * Shows a full-screen popup with a progress bar and a percentage label while an update file
 * downloads, then passes the outcome to a caller-supplied callback. The constructor inflates the
 * layout and caches the two progress views. show() displays the popup over the root view and then
 * starts the download. startDownload decodes the URL held in the version bean, clears the update
 * folder on external storage and hands DownloadUtils a listener: its progress callback refreshes
 * the cached views, and its success and failure callbacks forward to the interface. Closing the
 * popup is left to the caller through downloadPopWindowDismiss.
 */
package com.ralneren.education.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralneren.basic.education.R;
import com.ralneren.education.bean.GetVersionBean;
import com.ralneren.education.bean.Progress;
import com.ralneren.education.interface_ui.DownloadListener;
import com.ralneren.education.interface_ui.DownloadProgressInterface;
import com.ralneren.education.util.DownloadUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ProgressPopWindow {
    private static final String TAG_LOG = ProgressPopWindow.class.getSimpleName();
    private final Context context;

    private final ViewGroup root;
    private final GetVersionBean getVersionBean;
    private final DownloadProgressInterface downloadProgressInterface;
    private PopupWindow downloadPopWindow;
    private TextView tvProgressNum;
    private ProgressBar pbProgressBar;
    /**
     * Views are built here so show() can be called right after construction.
     */
    public ProgressPopWindow(Context context, ViewGroup root, GetVersionBean getVersionBean, DownloadProgressInterface downloadProgressInterface) {
        this.context=context;
        this.root=root;
        this.getVersionBean = getVersionBean;
        this.downloadProgressInterface=downloadProgressInterface;
        initProgressView();
    }

    public void initProgressView() {
        View downloadPopWindowView = LayoutInflater.from(context).inflate(R.layout.download_progress, root, false);
        // The popup fills its parent and is created non-focusable, so it covers the screen without
        // taking key focus.
        downloadPopWindow = new PopupWindow(downloadPopWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        tvProgressNum = (TextView) downloadPopWindowView.findViewById(R.id.tv_progress_num);
        pbProgressBar = (ProgressBar) downloadPopWindowView.findViewById(R.id.pb_progress_bar);

    }

    public void show() {
        downloadPopWindow.setAnimationStyle(R.style.AnimBottomIn);
        // A background drawable is set so the outside-touch setting below is honoured by the
        // popup.
        downloadPopWindow.setBackgroundDrawable(new BitmapDrawable());
        downloadPopWindow.setFocusable(false);
        downloadPopWindow.setOutsideTouchable(true);

        downloadPopWindow.showAtLocation(root, Gravity.CENTER, 0, 0);
        // The download starts only after the popup is visible, so the first progress updates land
        // on views that are already shown.
        startDownload();
    }

    public void startDownload() {

        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        try {
            // The decoded URL is written back into the shared bean, so a second call decodes it
            // again. If decoding throws, the URL stays as received.
            String decodedUrl = URLDecoder.decode(getVersionBean.getData().getUrl(), "UTF-8");
            getVersionBean.getData().setUrl(decodedUrl);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The name keeps its leading slash: for ".../files/app.apk" it is "/app.apk", which is
        // appended to the folder path below.
        String fileName = getVersionBean.getData().getUrl().substring(getVersionBean.getData().getUrl().lastIndexOf("/"), getVersionBean.getData().getUrl().length());

        // Remove previously downloaded update files
        File updateDir = new File(filePath, "/3tclass/update/");
        if (updateDir.exists()) {
            File[] files = updateDir.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    files[i].delete();
                }
            }
        }

        // The listener is given the folder and the file name. The same folder was just emptied.
        DownloadListener downloadListener = new DownloadListener(filePath + "/3tclass/update/", fileName) {
            @Override
            public void onUIProgress(Progress progress) {
                // Float division avoids integer truncation to zero: 512 of 2048 bytes gives 0.25 ×
                // 100 = 25.
                int pro = (int) (((float) progress.getCurrentBytes() / progress.getTotalBytes()) * 100);
                Log.w(TAG_LOG, "pro  =" + pro + "   getCurrentBytes = " + progress.getCurrentBytes() + "   getTotalBytes = " + progress.getTotalBytes());
                // A value of 0 is not shown, so the bar and label keep their previous state.
                if (pro > 0) {
                    pbProgressBar.setProgress(pro);

                    tvProgressNum.setText(pro + " %");
                }

            }

            @Override
            public void onSuccess(File apkPath) {
                // A null interface is allowed. Success only forwards the file; the popup stays
                // open.
                if (downloadProgressInterface != null) {
                    downloadProgressInterface.onSuccess(apkPath);
                }
            }


            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                if (downloadProgressInterface != null) {
                    downloadProgressInterface.onFailure();
                }

            }
        };
        DownloadUtils.download(getVersionBean.getData().getUrl(), downloadListener);

    }

    public void downloadPopWindowDismiss() {
        if (downloadPopWindow != null && downloadPopWindow.isShowing()) {
            downloadPopWindow.dismiss();
        }
    }

    public boolean isShowing() {

        // Reports false when the popup was never created or has been dismissed.
        return (downloadPopWindow != null && downloadPopWindow.isShowing());
    }

}
