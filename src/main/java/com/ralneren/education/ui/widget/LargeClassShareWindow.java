/*
 * Shows a full-screen popup with a three-column grid of share choices. A tap either sends a
 * mini-program message to SHARE_MEDIA.WEIXIN, sends a web-page card to SHARE_MEDIA.WEIXIN_CIRCLE,
 * or copies a link to the clipboard, and then closes the popup. The constructor is private, so
 * callers set the share fields on the nested Builder and call build(). The constructor stores
 * those fields and initPop inflates the layout and wires the adapter. The adapter reports taps
 * back through onItemClick, which routes them to share or copyShareLink.
 */
package com.ralneren.education.ui.widget;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.ralneren.basic.education.R;
import com.ixdetia.educationroom.util.CustomToast;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

public class LargeClassShareWindow extends PopupWindow implements View.OnClickListener,ShareAdapter.OnItemClickListener {

    /**
     * Used as the context for the install check, the share actions, the clipboard service and the
     * toasts.
     */
    private Activity activity;
    private ImageView btn_cancel;
    private String shareUrl;
    private String iconUrl;//分享内容的图标图片路径
    private String title;
    private String description;
    private String copyUrl;
    private TextView tv_background;
    private ShareAdapter adapter;

    /**
     * Internal tags that pick the message kind in share(). Only their equality matters; WXWEBPAGE's
     * value is never sent to a platform.
     */
    private String WXMINIPROGRAM = "WXMiniProgram";
    private String WXWEBPAGE = "WXWebpage";

    private String classRoomId;

    /**
     * Each callback only writes to the log, so the user sees no feedback on success, error or
     * cancel.
     */
    private UMShareListener mShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.i(" Share " ," onSrart : " + platform);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.i(" Share " , " 分享成功 : " + platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.e(" Share " ,"share error = " + t.getLocalizedMessage() );
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.i(" Share " ," 取消分享 : " + platform);
        }
    };

    /**
     * Fields are kept exactly as the Builder passed them, so any value the caller never set
     * arrives here as null.
     */
    private LargeClassShareWindow(Activity context,String shareUrl,String iconUrl,String title,String description,String copyUrl,String classRoomId) {

        super(context);
        this.activity = context;

        this.shareUrl = shareUrl;
        this.iconUrl = iconUrl;
        this.title = title;
        this.description = description;
        this.copyUrl = copyUrl;
        this.classRoomId = classRoomId;

        initPop(context);
    }

    /**
     * MATCH_PARENT in both directions lets the layout's background view cover the screen, so a tap
     * on it reaches onClick. setFocusable(true) lets the window take key events.
     */
    private void initPop(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.largeclass_popu_share_layout,null);
        setContentView(view);

        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        setFocusable(true);
        setAnimationStyle(R.style.AnimBottomIn);
        setBackgroundDrawable(new BitmapDrawable());


        RecyclerView rv_list = view.findViewById(R.id.rv_list);
        btn_cancel = view.findViewById(R.id.share_btn_cancel);
        tv_background = view.findViewById(R.id.tv_background);

        // The cancel button and the dark background both close the sheet.
        btn_cancel.setOnClickListener(this);
        tv_background.setOnClickListener(this);
        //设置RecyclerView为3列的网格布局
        rv_list.setLayoutManager(new GridLayoutManager(context, 3));
        adapter = new ShareAdapter();
        adapter.setListener(this);
        rv_list.setAdapter(adapter);

    }

    /**
     * Clicks on any other view do nothing. The instrumentation enter and exit calls bracket the
     * handling.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if(v == btn_cancel || v == tv_background){
            dismiss();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    /**
     * Position 0 sends a mini-program message to WEIXIN, 1 sends a web page to WEIXIN_CIRCLE and 2
     * copies copyUrl. Any other position only closes the popup. The install check runs here and
     * its result is passed to share. dismiss() runs in every case, even when share stops early.
     */
    @Override
    public void onItemClick(int position) {
        if(position == 0){
            share(SHARE_MEDIA.WEIXIN, UMShareAPI.get(activity).isInstall(activity,SHARE_MEDIA.WEIXIN),WXMINIPROGRAM);
        }else if(position == 1){
            share(SHARE_MEDIA.WEIXIN_CIRCLE,UMShareAPI.get(activity).isInstall(activity,SHARE_MEDIA.WEIXIN_CIRCLE),WXWEBPAGE);
        }else if(position == 2){
            copyShareLink(copyUrl);
        }

        dismiss();

    }

    /**
     * Returns without sharing for a null platform, or when the client is missing, in which case it
     * shows a toast instead. A type matching neither tag sends nothing.
     */
    private void share(SHARE_MEDIA platform, boolean isInstall,String type){
        if(platform == null){
            return;
        }

        if(!isInstall){
            toastShort("你还没有安装客户端,请先安装。");
            return;
        }

        if(type.equals(WXMINIPROGRAM)){//微信小程序消息
            // The mini-program message uses the app launcher icon as its thumbnail and a fixed
            // description, so the iconUrl and description fields are not used here.
            UMMin umMin = new UMMin(shareUrl);
            UMImage image = new UMImage(activity, R.mipmap.ic_launcher);
            umMin.setThumb(image);
            umMin.setTitle(title);
            umMin.setDescription("示例教育");
            // The room id is appended unencoded; for example, "42" gives
            // "pages/room/index?classId=42" and an unset id gives "classId=null".
            umMin.setPath("pages/room/index?classId=" + classRoomId);
            umMin.setUserName("YOUR_MINI_PROGRAM_ID");

            new ShareAction(activity)
                    .withMedia(umMin)
                    .setPlatform(platform)
                    .setCallback(mShareListener)
                    .share();

        }else if(type.equals(WXWEBPAGE)){//web消息
            // Unlike the mini-program branch, this one uses the caller's iconUrl for the thumbnail
            // and the caller's description.
            UMWeb web = new UMWeb(shareUrl);
            web.setTitle(title);
            web.setThumb(new UMImage(activity,iconUrl));
            web.setDescription(description);

            new ShareAction(activity)
                    .setPlatform(platform)
                    .withMedia(web)
                    .setCallback(mShareListener)
                    .share();
        }

    }

    // 复制链接
    private void copyShareLink(String link) {
        // The link is stored as a raw URI clip with the label "Label". The success toast appears
        // only when the clipboard service was found.
        ClipboardManager clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newRawUri("Label", Uri.parse(link));
        if(clipboard != null){
            clipboard.setPrimaryClip(clip);
            toastShort("复制成功");
        }
    }

    /**
     * Every message from this popup goes through here and is shown for Toast.LENGTH_SHORT.
     */
    private void toastShort(String msg){
        CustomToast.makeCustomText(activity,msg,Toast.LENGTH_SHORT).show();
    }

    /**
     * Every setter is optional and returns the same Builder so calls can be chained. roomId ends
     * up in the window's classRoomId.
     */
    public static class Builder {
        private String shareUrl;
        private String iconUrl;
        private String title;
        private String description;
        private String copyUrl;
        private String roomId;

        private Activity mActivity;

        public Builder(Activity activity){
            this.mActivity = activity;
        }

        public Builder shareUrl(String shareUrl){
            this.shareUrl = shareUrl;
            return this;
        }

        public Builder iconUrl(String iconUrl){
            this.iconUrl = iconUrl;
            return this;
        }

        public Builder title(String title){
            this.title = title;
            return this;
        }

        public Builder description(String description){
            this.description = description;
            return this;
        }

        public Builder copyUrl(String copyUrl){
            this.copyUrl = copyUrl;
            return this;
        }

        public Builder roomId(String roomId){
            this.roomId = roomId;
            return this;
        }

        /**
         * Each call creates a new window; the caller still has to show it, for example with
         * showAtLocation.
         */
        public LargeClassShareWindow build(){
            return new LargeClassShareWindow(mActivity,shareUrl,iconUrl,title,description,copyUrl,roomId);
        }


    }

}
