/*
 * Keeps the room's users in the adapter's own list. refresh replaces it, addUser and removeUser
 * change one entry, and removeAllUsers empties it; each change redraws every row. Rows show the
 * nickname, wrapped with the teacher label when the role is "1".
 */
package com.ralneren.education.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdetia.educationroom.room.messagebean.UserInfo;
import com.ralneren.basic.education.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 教室人员列表：昵称和身份
 */
public class UserListWindowAdapter extends RecyclerView.Adapter<UserListWindowAdapter.UserHolder> {
    private Context mContext;
    /**
     * Owned by the adapter; the lists callers pass in are copied, never kept.
     */
    private final List<UserInfo> mUsers = new ArrayList<>();

    public UserListWindowAdapter(Context context) {
        mContext = context;
    }

    public void refresh(List<UserInfo> list) {
        mUsers.clear();
        // list must not be null, since addAll throws on null.
        mUsers.addAll(list);
        notifyDataSetChanged();
    }

    public void addUser(UserInfo userInfo) {
        // Removing first moves a user already present to the end instead of adding a second entry;
        // matching uses UserInfo.equals.
        mUsers.remove(userInfo);
        mUsers.add(userInfo);
        notifyDataSetChanged();
    }

    public void removeUser(UserInfo userInfo) {
        mUsers.remove(userInfo);
        notifyDataSetChanged();
    }

    public void removeAllUsers() {
        mUsers.clear();
        notifyDataSetChanged();
    }

    @Override
    public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserHolder(LayoutInflater.from(mContext).inflate(R.layout.user_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(UserHolder holder, int position) {
        UserInfo userInfo = mUsers.get(position);
        // Role "1" puts the nickname into the teacher string; any other role, including null,
        // shows the bare nickname.
        holder.tvName.setText("1".equals(userInfo.getRole())
                ? mContext.getString(R.string.room_role_teacher, userInfo.getNickName()) : userInfo.getNickName());
    }

    @Override
    public int getItemCount() {
        return mUsers.size();
    }

    static class UserHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        UserHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_user_name);
        }
    }
}
