/*
 * Shows the chat messages in a vertical RecyclerView and appends one entry per refreshChatList
 * call. Each entry is a ChatMessageBean built from the user id, content and type, and stamped with
 * the getDifferenceTime value from GlobalParams.
 */
package com.ixdetia.educationroom.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.room.global.GlobalParams;
import com.ixdetia.educationroom.room.live.RightChatLayout;
import com.ixdetia.educationroom.room.messagebean.ChatMessageBean;

/**
 * 大班课的聊天列表
 */
public class ChatFragment extends Fragment {
    private RecyclerView rvChatList;
    private RightChatLayout.ChatAdapter mChatAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        rvChatList = view.findViewById(R.id.rv_chat_list);
        mChatAdapter = new RightChatLayout.ChatAdapter(getContext());
        rvChatList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvChatList.setAdapter(mChatAdapter);
        return view;
    }

    public void refreshChatList(String uid, String content, String type) {
        // Messages that arrive before onCreateView has built the adapter are dropped silently.
        if (mChatAdapter == null) {
            return;
        }
        ChatMessageBean message = new ChatMessageBean();
        message.setUserId(uid);
        message.setContent(content);
        message.setType(type);
        message.setTime(GlobalParams.getInstance().getDifferenceTime());
        mChatAdapter.addMessage(message);
        // Scrolls to the last index so the newest message stays visible. Because it touches views,
        // this must run on the main thread.
        rvChatList.scrollToPosition(mChatAdapter.getItemCount() - 1);
    }
}
