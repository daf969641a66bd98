/*
 * Previews a screenshot file in a zoomable image view inside a dimmed full-screen popup and lets
 * the user discard or save it. showPopWindow stores the file path, sizes the image frame to a 16:9
 * box for the current orientation, shows the window, then loads the file with Glide. Discarding
 * dismisses the popup and deletes the file. Saving copies the file into the media store, asks the
 * media scanner to index it, dismisses, and reports the outcome through saveScreenshotPreview.
 * Both buttons act on the path stored when the popup was shown.
 */
package com.ixdetia.educationroom.popupWindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.ixdetia.educationroom.Interface.UploadFileUIInterface;
import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.util.BaseTools;
import com.ixdetia.educationroom.util.WebDocFilesUtils;

import java.io.File;
import java.io.FileNotFoundException;

public class ScreenShotPreviewPopWindow extends PopupWindow {
    private static final String TAG_LOG = ScreenShotPreviewPopWindow.class.getSimpleName();
    private Context mContext;
    private Activity mActivity;
    private PhotoView ivImagePreviewView;
    private TextView tvNoPreviewImage;
    private TextView tvSavePreviewImage;
    private LinearLayout llPopPreviewRootView;
    private FrameLayout flImageLayout;

    private View popWindowView;


    private NoPreviewOnClickListener noPreviewOnClickListener = new NoPreviewOnClickListener();
    private SavePreviewOnClickListener savePreviewOnClickListener = new SavePreviewOnClickListener();

    /**
     * Set only when showPopWindow runs on a hidden window; both buttons read it.
     */
    private String mImagePath;

    private UploadFileUIInterface mUploadFileUI;

    public String getmImagePath() {
        return mImagePath;
    }

    public void setmImagePath(String mImagePath) {
        this.mImagePath = mImagePath;
    }

    public ScreenShotPreviewPopWindow(Context context, Activity activity, UploadFileUIInterface uploadFileUI){
        super(context);
        mContext = context;
        mActivity = activity;
        mUploadFileUI = uploadFileUI;
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popWindowView = inflater.inflate(R.layout.pop_window_image_preview_layout,null);
        llPopPreviewRootView = popWindowView.findViewById(R.id.ll_pop_preview_root_view);
        ivImagePreviewView = popWindowView.findViewById(R.id.iv_image_preview_view);
        tvNoPreviewImage = popWindowView.findViewById(R.id.tv_no_preview_image);
        tvSavePreviewImage = popWindowView.findViewById(R.id.tv_save_preview_image);
        flImageLayout = (FrameLayout)popWindowView.findViewById(R.id.fl_image_layout);
        // Turns on the PhotoView's gesture zooming for the preview.
        ivImagePreviewView.enable();

        tvNoPreviewImage.setOnClickListener(noPreviewOnClickListener);
        tvSavePreviewImage.setOnClickListener(savePreviewOnClickListener);
        this.setContentView(popWindowView); // 设置弹窗内容区域
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT); // 设置弹窗的宽
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT); // 设置弹窗的高
        this.setFocusable(true);

        /** 弹窗的背景**/
        Drawable dw = new ColorDrawable(0x99000000); // 设置弹窗的背景支持，为了可以点击外部关闭弹窗
        this.setBackgroundDrawable(dw);
    }

    /**
     * If the window is already showing, the whole call is ignored, including the new path, so the
     * buttons keep acting on the earlier file.
     */
    public void showPopWindow(View parent,String filePath){
        if(!this.isShowing()){
            setmImagePath(filePath);

            int width = BaseTools.getWindowsWidth(mActivity);
            int height = BaseTools.getWindowsHeight(mActivity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // Landscape uses two thirds of the screen height with a 16:9 width. For height 1080,
            // integer math gives 1080*2/3 = 720 and 720*16/9 = 1280.
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                layoutParams.width=height*2/3*16/9;
                layoutParams.height=height*2/3;
            }
            else{
                // Portrait spans the full width with a 16:9 height. For width 1080, 1080*9/16 =
                // 607 after integer truncation.
                layoutParams.width = width;
                layoutParams.height = width*9/16;
            }
            layoutParams.setMargins(0,2,0,2);
            flImageLayout.setLayoutParams(layoutParams);

            this.showAtLocation(parent, Gravity.CENTER, 0, 0);



            // Loading starts after the window is shown; fitCenter keeps the whole image visible
            // inside the 16:9 frame, and the cross-fade softens its arrival.
            Glide.with(mContext)
                    .load(filePath)
                    .apply(RequestOptions.fitCenterTransform())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(ivImagePreviewView);
        }
    }

    public void dismissPopWindow(){
        if(this.isShowing()){
            this.dismiss();
        }
    }

    class NoPreviewOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Dismisses first, then deletes the file only when a path is set, so discarding an
            // unset path just closes the popup.
            dismissPopWindow();
            String imagePath = getmImagePath();
            if(!TextUtils.isEmpty(imagePath)){
                WebDocFilesUtils.getInstance().deleteSingleFile(imagePath);
            }
        }
    }

    class SavePreviewOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            String imagePath = getmImagePath();
            boolean saved = false;
            if(!TextUtils.isEmpty(imagePath)){

                // This fixed string becomes the title of the media-store entry for every saved
                // screenshot.
                String mFileName = "mFileName";

                try {
                    // insertImage copies the file into the media store. A missing file is logged,
                    // reported as not saved, and the scan broadcast below still runs.
                    MediaStore.Images.Media.insertImage(mContext.getContentResolver(), imagePath,     mFileName , null);
                    saved = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                Intent intent;
                intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                // The scan request names the original file path rather than the media-store copy.
                Uri uri = Uri.fromFile(new File(imagePath));
                intent.setData(uri);
                mContext.sendBroadcast(intent);
            }
            // The callback hears false when the path was empty or the insert failed.
            dismissPopWindow();
            mUploadFileUI.saveScreenshotPreview(saved);
        }


    }
}
