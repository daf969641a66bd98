/*
 * Provides a right-side chat panel: a message list plus a tap-to-open input, with sending blocked
 * while the user is banned. Tapping the input opens ChatLayoutPopuWindow, which receives this
 * panel as its ChatTextInterface. textChatMessage builds a ChatMessageBean for the local user,
 * appends it to the list and sends it through SendUtils. mBanned is checked both when the popup
 * opens and when text is sent. ChatAdapter keeps messages in arrival order and resolves sender
 * names through RoomStore.
 */
package com.ixdetia.educationroom.room.live;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdetia.educationroom.Interface.ChatTextInterface;
import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.adapter.QQFaceAdapter;
import com.ixdetia.educationroom.base.BaseActivityAar;
import com.ixdetia.educationroom.constant.Constant;
import com.ixdetia.educationroom.popupWindow.ChatLayoutPopuWindow;
import com.ixdetia.educationroom.room.global.GlobalParams;
import com.ixdetia.educationroom.room.global.RoomStore;
import com.ixdetia.educationroom.room.messagebean.ChatMessageBean;
import com.ixdetia.educationroom.room.messagebean.UserInfo;
import com.ixdetia.educationroom.util.DateUtils;
import com.ixdetia.educationroom.util.SendUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 右侧聊天面板：消息列表和输入框，被禁言时不能输入
 */
public class RightChatLayout extends LinearLayout implements ChatTextInterface {
    /**
     * Cast to BaseActivityAar for toasts, so the activity passed in must be one; otherwise the
     * cast throws ClassCastException.
     */
    private Activity mActivity;
    private RecyclerView rvChatList;
    private TextView tvChatInput;
    private ChatAdapter mChatAdapter;
    private ChatLayoutPopuWindow mChatPopuWindow;
    /**
     * Toggled by setBanned, which also swaps the input hint.
     */
    private boolean mBanned = false;

    public RightChatLayout(Context context, Activity activity) {
        super(context);
        mActivity = activity;
        // Inflated with attachToRoot true, so the layout's views become children of this
        // LinearLayout and findViewById works right after.
        LayoutInflater.from(context).inflate(R.layout.right_chat_layout, this, true);
        setOrientation(VERTICAL);
        rvChatList = findViewById(R.id.rv_chat_list);
        tvChatInput = findViewById(R.id.tv_chat_input);
        mChatAdapter = new ChatAdapter(context);
        rvChatList.setLayoutManager(new LinearLayoutManager(context));
        rvChatList.setAdapter(mChatAdapter);
        mChatPopuWindow = new ChatLayoutPopuWindow(context, activity, this);
        tvChatInput.setOnClickListener(v -> {
            if (mBanned) {
                ((BaseActivityAar) mActivity).toastShort(getResources().getString(R.string.live_banned));
                return;
            }
            mChatPopuWindow.showPopupWindow(this);
        });
    }

    @Override
    public void textChatMessage(String text, String type) {
        // Checked again here because a ban can arrive while the popup is already open.
        if (mBanned) {
            ((BaseActivityAar) mActivity).toastShort(getResources().getString(R.string.live_banned));
            return;
        }
        ChatMessageBean message = new ChatMessageBean();
        message.setContent(text);
        message.setType(type);
        message.setUserId(GlobalParams.getInstance().getUID());
        // The timestamp comes from GlobalParams.getDifferenceTime, the same field the adapter
        // formats for display.
        message.setTime(GlobalParams.getInstance().getDifferenceTime());
        // The message is shown locally before sending, so the user's own line appears without
        // waiting for the server.
        showChatList(message);
        SendUtils.sendTextMessage(GlobalParams.getInstance().getUID(), text, type);
    }

    public void showChatList(ChatMessageBean message) {
        mChatAdapter.addMessage(message);
        // After an add the count is at least 1, so the scroll target is always a valid index.
        rvChatList.scrollToPosition(mChatAdapter.getItemCount() - 1);
    }

    public void closeChatPopuWindow() {
        mChatPopuWindow.closePopupWindow();
    }

    public void setBanned(boolean banned) {
        mBanned = banned;
        tvChatInput.setText(banned ? R.string.live_banned_input : R.string.live_chat_input);
    }

    public boolean isBanned() {
        return mBanned;
    }

    /**
     * 聊天消息列表：名字、时间，文字（表情显示为图片）或图片
     */
    public static class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatHolder> {
        private Context mContext;
        private final List<ChatMessageBean> mMessages = new ArrayList<>();

        public ChatAdapter(Context context) {
            mContext = context;
        }

        /**
         * Messages are only appended; the list is never trimmed.
         */
        public void addMessage(ChatMessageBean message) {
            mMessages.add(message);
            notifyItemInserted(mMessages.size() - 1);
        }

        @Override
        public ChatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ChatHolder(LayoutInflater.from(mContext).inflate(R.layout.chat_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(ChatHolder holder, int position) {
            ChatMessageBean message = mMessages.get(position);
            UserInfo userInfo = RoomStore.getInstance().findUser(message.getUserId());
            // Falls back to the raw user id when RoomStore has no matching user.
            String name = userInfo != null ? userInfo.getNickName() : message.getUserId();
            holder.tvName.setText(String.format("%s %s", name,
                    DateUtils.getDateToStringLong(String.valueOf(message.getTime())).substring(11)));
            if (Constant.SEND_MESSAGE_TYPE_IMAGE.equals(message.getType())) {
                // Both branches set both visibilities because holders are recycled. A text row
                // reused for an image must hide its old text.
                holder.tvContent.setVisibility(GONE);
                holder.ivImage.setVisibility(VISIBLE);
                Glide.with(mContext).load(message.getContent()).into(holder.ivImage);
            } else {
                holder.ivImage.setVisibility(GONE);
                holder.tvContent.setVisibility(VISIBLE);
                // Text passes through QQFaceAdapter.toFaceText, which renders emoji codes as
                // images.
                holder.tvContent.setText(QQFaceAdapter.toFaceText(mContext, message.getContent()));
            }
        }

        @Override
        public int getItemCount() {
            return mMessages.size();
        }

        static class ChatHolder extends RecyclerView.ViewHolder {
            TextView tvName;
            TextView tvContent;
            ImageView ivImage;

            ChatHolder(View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tv_chat_name);
                tvContent = itemView.findViewById(R.id.tv_chat_content);
                ivImage = itemView.findViewById(R.id.iv_chat_image);
            }
        }
    }
}
