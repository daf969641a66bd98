/*
 * Provides a right-side personnel panel: an online count, a student count, and one row per user
 * showing connect, trophy, camera and mic state. PersonnelAdapter holds its own UserInfo list.
 * Callers replace that list wholesale, add to it, or remove entries by user id. The student count
 * is recounted after each add or kick. Camera and mic updates set a flag on the row's object.
 * Every status update then swaps in the RoomStore copy, when one exists, and redraws only that
 * row.
 */
package com.ixdetia.educationroom.room.live;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.room.global.GlobalParams;
import com.ixdetia.educationroom.room.global.RoomSharedStatus;
import com.ixdetia.educationroom.room.global.RoomStore;
import com.ixdetia.educationroom.room.messagebean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 右侧人员列表：在线人数、学生人数，每人的连麦、奖杯、摄像头和麦克风状态
 */
public class RightPersonnelLayout extends LinearLayout {
    private TextView tvPersonnelNum;
    private TextView tvStudentNum;
    private PersonnelAdapter mAdapter;
    private FrameLayout mRightFrameLayout;

    public RightPersonnelLayout(Context context, FrameLayout rightFrameLayout) {
        super(context);
        mRightFrameLayout = rightFrameLayout;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.right_personnel_layout, this, true);
        tvPersonnelNum = findViewById(R.id.tv_personnel_num);
        tvStudentNum = findViewById(R.id.tv_student_num);
        RecyclerView rvPersonnel = findViewById(R.id.rv_personnel_list);
        mAdapter = new PersonnelAdapter(context);
        rvPersonnel.setLayoutManager(new LinearLayoutManager(context));
        rvPersonnel.setAdapter(mAdapter);
    }

    /**
     * 学生人数（角色 3）
     */
    public void refreshStudentUserList(List<UserInfo> users) {
        // Counts users whose role is "3". For example, roles "1", "3", "3" give 2.
        int count = 0;
        for (UserInfo userInfo : users) {
            if ("3".equals(userInfo.getRole())) {
                count++;
            }
        }
        tvStudentNum.setText(getResources().getString(R.string.room_student_num, count));
    }

    /**
     * Replaces the rows but does not recount students, so callers must also call
     * refreshStudentUserList.
     */
    public void refreshAdapterUserList(List<UserInfo> users) {
        mAdapter.mUsers.clear();
        mAdapter.mUsers.addAll(users);
        mAdapter.notifyDataSetChanged();
    }

    public void addmemberJoin(UserInfo userInfo) {
        // Remove then add drops any earlier entry equal to this user and moves them to the end.
        mAdapter.mUsers.remove(userInfo);
        mAdapter.mUsers.add(userInfo);
        mAdapter.notifyDataSetChanged();
        refreshStudentUserList(mAdapter.mUsers);
    }

    public void kickOutUser(String userId) {
        // Matches by a UserInfo built from the id alone. An unknown id leaves the list unchanged.
        mAdapter.mUsers.remove(new UserInfo(userId));
        mAdapter.notifyDataSetChanged();
        refreshStudentUserList(mAdapter.mUsers);
    }

    /**
     * Connect and trophy changes only redraw the row from RoomStore, so RoomStore must already
     * hold the new state.
     */
    public void updateConnect(String userId) {
        update(userId);
    }

    public void updateCup(String userId) {
        update(userId);
    }

    public void updateCamera(String userId, boolean closed) {
        // The flag is set on the adapter's object. If RoomStore holds a different object for this
        // id, update then replaces the row with that copy, and the row shows the copy's camera
        // flag.
        UserInfo userInfo = find(userId);
        if (userInfo != null) {
            userInfo.setCamClosed(closed);
        }
        update(userId);
    }

    public void updateMic(String userId, boolean closed) {
        UserInfo userInfo = find(userId);
        if (userInfo != null) {
            userInfo.setMicClosed(closed);
        }
        update(userId);
    }

    /**
     * 服务器心跳报来的在线人数
     */
    public void updateSockNum(String num) {
        // The count string from the server is inserted as is, without parsing.
        tvPersonnelNum.setText(getResources().getString(R.string.room_online_num, num));
    }

    private UserInfo find(String userId) {
        // indexOf returns -1 when the id is absent, which yields null.
        int index = mAdapter.mUsers.indexOf(new UserInfo(userId));
        return index >= 0 ? mAdapter.mUsers.get(index) : null;
    }

    /**
     * 房间里的数据已更新，列表上的这一行也同步
     */
    private void update(String userId) {
        // An id that is not in the list causes no change. If RoomStore lacks the user, the
        // existing row object is just redrawn.
        int index = mAdapter.mUsers.indexOf(new UserInfo(userId));
        UserInfo stored = RoomStore.getInstance().findUser(userId);
        if (index >= 0) {
            if (stored != null) {
                mAdapter.mUsers.set(index, stored);
            }
            mAdapter.notifyItemChanged(index);
        }
    }

    static class PersonnelAdapter extends RecyclerView.Adapter<PersonnelAdapter.PersonnelHolder> {
        private Context mContext;
        private final List<UserInfo> mUsers = new ArrayList<>();

        PersonnelAdapter(Context context) {
            mContext = context;
        }

        @Override
        public PersonnelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PersonnelHolder(LayoutInflater.from(mContext).inflate(R.layout.personnel_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(PersonnelHolder holder, int position) {
            UserInfo userInfo = mUsers.get(position);
            String name = userInfo.getNickName();
            // The teacher label, for role "1", takes precedence over the "self" label.
            if ("1".equals(userInfo.getRole())) {
                name = mContext.getString(R.string.room_role_teacher, name);
            } else if (GlobalParams.getInstance().getUID().equals(userInfo.getId())) {
                name = mContext.getString(R.string.room_role_self, name);
            }
            holder.tvName.setText(name);
            holder.tvCup.setText(String.valueOf(userInfo.getTrophyCount()));
            // The selected state switches each icon; the connect icon is selected only when the
            // state equals the shared connected value.
            holder.ivConnect.setSelected(RoomSharedStatus.getStateConnected().equals(userInfo.getState()));
            holder.ivCamera.setSelected(userInfo.isCamClosed());
            holder.ivMic.setSelected(userInfo.isMicClosed());
        }

        @Override
        public int getItemCount() {
            return mUsers.size();
        }

        static class PersonnelHolder extends RecyclerView.ViewHolder {
            TextView tvName;
            TextView tvCup;
            ImageView ivConnect;
            ImageView ivCamera;
            ImageView ivMic;

            PersonnelHolder(View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tv_personnel_name);
                tvCup = itemView.findViewById(R.id.tv_personnel_cup);
                ivConnect = itemView.findViewById(R.id.iv_personnel_connect);
                ivCamera = itemView.findViewById(R.id.iv_personnel_camera);
                ivMic = itemView.findViewById(R.id.iv_personnel_mic);
            }
        }
    }
}
