/*
 * Supplies the emoji grid and renders emoji markers inside message text. Two parallel arrays pair
 * each marker text with a drawable by index. getView and getItemId expose the pair per cell, and
 * toFaceText scans a string for every marker and overlays each match with its drawable.
 */
package com.ixdetia.educationroom.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixdetia.educationroom.R;

/**
 * 表情：每个格子的 tag 是表情的文字，getItemId 是它的图片
 */
public class QQFaceAdapter extends BaseAdapter {
    /**
     * Both arrays must keep the same length and order: index i of FACE_TEXTS is drawn with
     * FACE_IDS[i], and getCount uses only this array's length.
     */
    private static final String[] FACE_TEXTS = {"[微笑]", "[大笑]", "[惊讶]", "[难过]", "[生气]", "[点赞]", "[鼓掌]", "[鲜花]"};
    private static final int[] FACE_IDS = {R.drawable.face_smile, R.drawable.face_laugh, R.drawable.face_surprise,
            R.drawable.face_sad, R.drawable.face_angry, R.drawable.face_good, R.drawable.face_clap, R.drawable.face_flower};

    private Context mContext;

    public QQFaceAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return FACE_TEXTS.length;
    }

    @Override
    public Object getItem(int position) {
        return FACE_TEXTS[position];
    }

    @Override
    public long getItemId(int position) {
        // Returns the drawable resource id rather than the position, so a click listener's id
        // argument is the image to use.
        return FACE_IDS[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is already an ImageView; otherwise a new one is
        // built.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
        int size = mContext.getResources().getDimensionPixelSize(R.dimen.room_face_size);
        imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        imageView.setImageResource(FACE_IDS[position]);
        // The marker text is stored as the view's tag so it can be read back from a clicked cell.
        imageView.setTag(FACE_TEXTS[position]);
        return imageView;
    }

    /**
     * 把消息里的表情文字显示成图片
     */
    public static CharSequence toFaceText(Context context, String text) {
        // Spans are applied to this copy; the original string is untouched and only the returned
        // value shows images.
        SpannableString spannable = new SpannableString(text);
        for (int i = 0; i < FACE_TEXTS.length; i++) {
            int start = text.indexOf(FACE_TEXTS[i]);
            while (start >= 0) {
                Drawable drawable = context.getResources().getDrawable(FACE_IDS[i]);
                // Bounds are a fixed 48 by 48 pixels, not scaled by screen density.
                drawable.setBounds(0, 0, 48, 48);
                spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start,
                        start + FACE_TEXTS[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search resumes one character after the current match start. For "[微笑][微笑]",
                // spans go on 0 to 4 and then 4 to 8.
                start = text.indexOf(FACE_TEXTS[i], start + 1);
            }
        }
        return spannable;
    }
}
