/*
 * Updates the courseware page counter and refresh button shown over the web content.
 * setWebTextView parses the page info and then applies visibility. setWebTotalVisibility can also
 * be called alone when class state or mode changes; it reads the mode from RoomSharedStatus.
 */
package com.ixdetia.educationroom.room.global;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课件的页码和刷新按钮
 */
public class RoomAuxiliary {

    private RoomAuxiliary() {
    }

    private static class SingletonHolder {
        private static final RoomAuxiliary INSTANCE = new RoomAuxiliary();
    }

    public static RoomAuxiliary getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 课件传来的参数 {"currentPage":1,"totalPage":5}，显示为 1/5
     */
    public void setWebTextView(Context context, boolean classOn, String param, TextView pageText, ImageView refresh) {
        // Null or empty input leaves both the text and the visibility untouched.
        if (TextUtils.isEmpty(param)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(param);
            if (json.has("totalPage")) {
                // optInt gives 0 for a missing currentPage, so {"totalPage":5} shows "0/5".
                // Without totalPage the text is kept, but visibility is still updated below.
                pageText.setText(String.format("%s/%s", json.optInt("currentPage"), json.optInt("totalPage")));
            }
        } catch (JSONException e) {
            // Malformed JSON returns before the visibility step.
            return;
        }
        setWebTotalVisibility(classOn, pageText, refresh);
    }

    /**
     * 上课并且是普通模式时显示页码和刷新
     */
    public void setWebTotalVisibility(boolean classOn, TextView pageText, ImageView refresh) {
        boolean show = classOn && RoomSharedStatus.getModeNormal()
                .equals(RoomSharedStatus.getInstance().getRoomVideoMode());
        // The page text is shown only if it already holds text, while the refresh button depends
        // on show alone.
        pageText.setVisibility(show && pageText.length() > 0 ? View.VISIBLE : View.GONE);
        refresh.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
