/*
 * Provides a full-screen, focusable chat input popup that sits at the bottom of the screen above
 * the soft keyboard, with a text field, an emoji grid, a send button and a picture button. Tapping
 * send, or the keyboard's send action, trims the draft and sends it through SendUtils as a text
 * message. It then echoes the message into the owning ChatFragment and clears the field. The emoji
 * button swaps between the keyboard and the grid, and the grid appears after a 500 ms timer that
 * closePop cancels. A shared mBanned flag, set from outside, blocks sending and input, and the
 * keyboard calls assume the context is a LargeClassActivity.
 */
package com.ixdetia.educationroom.popupWindow;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdetia.educationroom.Fragment.ChatFragment;
import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.adapter.QQFaceAdapter;
import com.ixdetia.educationroom.constant.Constant;
import com.ixdetia.educationroom.room.global.GlobalParams;
import com.ixdetia.educationroom.room.live.LargeClassActivity;
import com.ixdetia.educationroom.util.CustomToast;
import com.ixdetia.educationroom.util.SendUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ChatPopupWindow extends PopupWindow {
    /**
     * contentView is the full-screen root; in_chat_util is the visible input bar, whose bounds
     * decide whether a tap closes the popup.
     */
    private View contentView,in_chat_util;
    private GridView recyview_em;
    private EditText room_edt_chat;
    /**
     * Each item id the adapter returns is used as a drawable resource id when an emoji is
     * inserted.
     */
    private QQFaceAdapter faceAdapter;


    private ImageView bt_em;

    private Context mContext;
    /**
     * Receives every message sent from this popup so the local chat list shows it without waiting
     * for the network.
     */
    private ChatFragment mChatFragment;

    private String mRoomId,mUserId;
    /**
     * Checked at the start of the send, picture, emoji, editor-action and field-tap handlers;
     * false until setmBanned changes it.
     */
    private boolean mBanned = false;
    /**
     * Pending delayed reveal of the emoji grid; kept so closePop can cancel it before it fires on
     * a dismissed window.
     */
    private Subscription emTimer;

    //表情选择监听
    private FaceOnItemClickListener faceOnItemClickListener = new FaceOnItemClickListener();

    private EmOnclickListener emOnclickListener = new EmOnclickListener();
    private SendOnClickListener sendOnClickListener = new SendOnClickListener();
    private PictureOnClickListener pictureOnClickListener = new PictureOnClickListener();


    private ChatEditorActionListener chatEditorActionListener = new ChatEditorActionListener();
    private ChatOnClickListener chatOnClickListener = new ChatOnClickListener();

    /**
     * Room and user ids are read once here, so later changes in GlobalParams are not seen by this
     * instance. Views are built before window setup because initSetPopupWindow needs contentView.
     */
    public ChatPopupWindow(Context context, ChatFragment chatFragment) {
        mContext = context;
        mChatFragment = chatFragment;

        mRoomId = GlobalParams.getInstance().getRoomId();
        mUserId = GlobalParams.getInstance().getUID();

        initPopView(context);
        initSetPopupWindow();
    }


    private void initPopView(Context context) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView   = inflater.inflate(R.layout.chat_popupwindow, null);

        recyview_em   = (GridView) contentView.findViewById(R.id.recyview_em);

        in_chat_util  = contentView.findViewById(R.id.in_chat_util);

        bt_em         = (ImageView) contentView.findViewById(R.id.bt_em);

        Button send = (Button) contentView.findViewById(R.id.bt_send);
        ImageView photos = contentView.findViewById(R.id.bt_picture);

        room_edt_chat = (EditText) contentView.findViewById(R.id.room_edt_chat);

        recyview_em.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The grid starts hidden; only the emoji button's timer makes it visible.
        recyview_em.setVisibility(View.GONE);
        faceAdapter = new QQFaceAdapter(mContext);
        recyview_em.setAdapter(faceAdapter);

        //表情选择和发送监听
        recyview_em.setOnItemClickListener(faceOnItemClickListener);
        bt_em.setOnClickListener(emOnclickListener);
        send.setOnClickListener(sendOnClickListener);
        photos.setOnClickListener(pictureOnClickListener);

        //消息发送
        room_edt_chat.setOnEditorActionListener(chatEditorActionListener);
        room_edt_chat.setOnClickListener(chatOnClickListener);
    }

    private void initSetPopupWindow() {
        this.setContentView(contentView);  // 设置弹窗内容区域

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);  // 设置弹窗的宽
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);  // 设置弹窗的高
        this.setFocusable(true);

        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);  // 设置弹窗的背景支持，为了可以点击外部关闭弹窗
        this.setBackgroundDrawable(dw);

        // Because the window is MATCH_PARENT, every touch reaches this root view, which lets taps
        // outside the input bar be detected.
        contentView.setOnTouchListener(new View.OnTouchListener() {  // 设置触摸监听，控制弹窗
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int top = in_chat_util.getTop();
                int left = in_chat_util.getLeft();
                int height = in_chat_util.getHeight();
                int width = in_chat_util.getWidth();

                final int y1 = (int) event.getY();
                final int x1 = (int) event.getX();

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Example: bar top 1500, height 200, left 0, width 1080. A release at y=1000
                    // is above 1500 and closes the popup, while one at y=1600 stays inside and is
                    // ignored.
                    if (y1 < top || y1 > top + height || x1 < left || x1 > left + width) {  // 判断触摸区域是否在弹窗区域外
                        closePop();
                    }
                }
                // Returning true consumes every touch on the root, including presses and moves
                // that never close the popup.
                return true;
            }
        });
    }

    public void setmBanned(boolean banned){
        mBanned = banned;
    }

    public void showChatPop(View v) {
        if (!isShow()) {
            // INPUT_METHOD_NEEDED with ADJUST_RESIZE lets the keyboard open and shrinks the window
            // above it, keeping the bottom-anchored bar visible.
            setInputMethodMode( ChatPopupWindow.INPUT_METHOD_NEEDED);
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            this.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Clears any draft text, cancels a pending emoji-grid timer and hides both the emoji grid and
     * the keyboard before dismissing, so the next show starts empty.
     */
    public void closePop() {
        if (contentView != null && isShowing()) {
            if (emTimer != null) {
                emTimer.unsubscribe();
            }
            if (recyview_em!=null){
                recyview_em.setVisibility(View.GONE);
            }
            room_edt_chat.setText("");
            ((LargeClassActivity)mContext).hideKeyboard(bt_em);
            this.dismiss();
        }
    }

    /**
     * Returns false before the content view exists rather than asking the window.
     */
    public boolean isShow() {
        if (contentView != null) {
            return isShowing();
        } else {
            return false;
        }
    }

    class SendOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The banned check comes first, so a banned user sees that message even when the field
            // is empty.
            if (mBanned){
                CustomToast.makeCustomText(mContext,mContext.getResources().getString(R.string.live_banned),Toast.LENGTH_SHORT).show();
                return;
            }

            String trim = room_edt_chat.getText().toString().trim();
            if (TextUtils.isEmpty(trim)) {
                CustomToast.makeCustomText(mContext, mContext.getResources().getString(R.string.input_out_empty), Toast.LENGTH_SHORT).show();
                return;
            }
            // When the grid is hidden the keyboard is the open input and gets closed; otherwise
            // the grid is closed instead, so after sending neither covers the chat.
            if (recyview_em.getVisibility() == View.GONE) {
                ((LargeClassActivity)mContext).hideKeyboard(v);
            } else if (recyview_em.getVisibility() == View.VISIBLE) {
                recyview_em.setVisibility(View.GONE);
            }

            /*****  1 为文本 ****/
            SendUtils.sendTextMessage(mUserId,trim, Constant.SEND_MESSAGE_TYPE_TEXT);

            // Passes the same trimmed text and type that were sent, so the echoed entry matches
            // the outgoing message.
            refreshChatList(mUserId,trim,Constant.SEND_MESSAGE_TYPE_TEXT);

            room_edt_chat.setText("");
            // Resets the toggle icon to the emoji state, matching the grid now being hidden.
            bt_em.setImageResource(R.drawable.ic_liveroom_emoji_hover);
        }
    }
    //刷新消息列表->chat_fragment
    private void refreshChatList(String uid,String content,String type) {
        mChatFragment.refreshChatList(uid,content,type);
    }

    class PictureOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if (mBanned){
                Toast.makeText(mContext, mContext.getResources().getString(R.string.live_banned),Toast.LENGTH_SHORT).show();
                return;
            }
            // Without storage permission this tap only requests it and opens no picker; the user
            // must tap again once it is granted.
            int permission = ContextCompat.checkSelfPermission(mContext,Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(((Activity)mContext), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        7);
            }else {
                // The chosen image returns to the activity's result callback under
                // PHOTO_REQUEST_GALLERY, not to this popup.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");//选择图片
                ((Activity)mContext).startActivityForResult(intent, Constant.PHOTO_REQUEST_GALLERY);//异步
                // Closes the emoji grid so it is not left open behind the picker.
                if (recyview_em.getVisibility() == View.VISIBLE) {
                    bt_em.setImageResource(R.drawable.ic_liveroom_emoji_hover);
                    recyview_em.setVisibility(View.GONE);
                }
            }
        }
    }

    class EmOnclickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if (mBanned) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.live_banned), Toast.LENGTH_SHORT).show();
                return;
            }
            // Grid open: switch back to typing by restoring the emoji icon, reopening the keyboard
            // and hiding the grid.
            if (recyview_em.getVisibility() == View.VISIBLE) {
                bt_em.setImageResource(R.drawable.ic_liveroom_emoji_hover);
                ((LargeClassActivity)mContext).showKeyboard();
                recyview_em.setVisibility(View.GONE);
            } else {
                // Grid closed: the icon changes to a keyboard so the next tap means return to
                // typing. The keyboard is hidden now and the grid shown 500 ms later, letting the
                // keyboard slide away first.
                bt_em.setImageResource(R.drawable.ic_liveroom_keyborad_hover);
                ((LargeClassActivity)mContext).hideKeyboard(v);
                //表情过渡动画
                emTimer = Observable.timer(500, TimeUnit.MILLISECONDS)
                        .onBackpressureDrop()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                // Runs on the main thread because of observeOn, so touching the
                                // view here is allowed.
                                recyview_em.setVisibility(View.VISIBLE);
                            }
                        });
            }
        }
    }

    class FaceOnItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Each grid cell's tag holds the emoji's text code; an image span covering that whole
            // code makes it display as a picture while the field's text still contains the code.
            SpannableString spannableString = new SpannableString(view.getTag().toString());
            Drawable drawable = mContext.getResources().getDrawable((int) faceAdapter.getItemId(position));
            // Fixed 70 by 70 pixels regardless of screen density.
            drawable.setBounds(0, 0, 70, 70);//这里设置图片的大小
            ImageSpan  imageSpan= new ImageSpan(drawable,ImageSpan.ALIGN_BOTTOM);
            spannableString.setSpan(imageSpan, 0,view.getTag().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Inserts at the cursor, so emojis can be placed mid-sentence.
            room_edt_chat.getText().insert(room_edt_chat.getSelectionStart(), spannableString);
        }
    }
    class ChatEditorActionListener implements TextView.OnEditorActionListener{
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Returning false while banned leaves the action unhandled and sends nothing.
            if (mBanned){
                return false;
            }
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                String trim = room_edt_chat.getText().toString().trim();
                if (TextUtils.isEmpty(trim)) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.input_out_empty), Toast.LENGTH_SHORT).show();
                    return false;
                }

                /*****  1 为文本 ****/
                SendUtils.sendTextMessage(mUserId,trim, Constant.SEND_MESSAGE_TYPE_TEXT);

                refreshChatList(mUserId,trim,Constant.SEND_MESSAGE_TYPE_TEXT);

                room_edt_chat.setText("");

                // Returns true to consume the send action; unlike the send button, this path
                // leaves the keyboard and grid as they are.
                return true;
            }
            return false;
        }
    }

    /**
     * While banned, the field is made non-focusable so the keyboard cannot open. A later tap when
     * not banned restores focusability, in touch mode too.
     */
    class ChatOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if (mBanned){
                Toast.makeText(mContext,mContext.getResources().getString(R.string.live_banned),Toast.LENGTH_SHORT).show();
                room_edt_chat.setFocusable(false);
                return;
            }
            // Restores focusability cleared by an earlier banned tap, then closes the emoji grid
            // so the keyboard takes its place.
            room_edt_chat.setFocusableInTouchMode(true);
            if (recyview_em.getVisibility() == View.VISIBLE) {
                bt_em.setImageResource(R.drawable.ic_liveroom_emoji_hover);
                recyview_em.setVisibility(View.GONE);
            }
        }
    }

}
