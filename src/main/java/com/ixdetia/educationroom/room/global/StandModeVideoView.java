/*
 * Arranges remote video views inside one RelativeLayout container as a grid whose shape depends on
 * how many views are shown, from one full-size tile up to seven tiles in two rows. The container
 * is inflated by the Activity constructor. Every tile is placed by giving it a width, a height and
 * a left and top margin, each computed from the stored mode width and height, so setModeVideoSize
 * has to run before tiles are added. Views can be laid out all at once from a list, appended one
 * at a time with the others re-tiled, or removed by user and device id with the rest re-tiled. A
 * separate call moves the teacher's view out of the grid into a title layout that the caller
 * supplies.
 */
package com.ixdetia.educationroom.room.global;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.bean.VerifySdkBean;

import java.util.List;

/**
 * A tile's slot is decided only by its index among the container's children, so child order is
 * layout order. The add and remove methods rely on the children keeping the order in which they
 * were inserted or appended.
 */
public class StandModeVideoView extends RelativeLayout {
    /**
     * Width in pixels of the area that tiles are carved from. Every tile width and left margin is
     * a fraction of it, truncated by integer division. It stays 0 until set, which gives
     * zero-width tiles except where MATCH_PARENT is used.
     */
    private int videoModeWidth;
    /**
     * Height in pixels of the tiling area. It gives either full-height tiles or half-height rows,
     * and the bottom row's top margin is half of it.
     */
    private int videoModeHeight;
    /**
     * Container holding the tiles. It is set by initLayout when the Activity constructor is used,
     * and otherwise only through setLlVideoToolTop. The list overload of addItemVideoView needs it
     * to be non-null.
     */
    private RelativeLayout llVideoToolTop;
    /**
     * Used only to supply the LayoutInflater in initLayout.
     */
    private Activity mActivity;

    /**
     * This is the only constructor that builds the view hierarchy and assigns the container.
     */
    public StandModeVideoView(Activity activity) {
        super(activity);
        this.mActivity = activity;
        initLayout();
    }

    /**
     * Leaves mActivity and the container null. The container must be supplied through
     * setLlVideoToolTop before tiles are added, and the remove and teacher methods do nothing
     * while it is null.
     */
    public StandModeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Like the two-argument constructor, no layout is inflated and the container stays null.
     */
    public StandModeVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates with this view as the parent and attachToRoot true, so the returned root is this
     * view itself and the container is found among its descendants.
     */
    private void initLayout() {
        View root = LayoutInflater.from(mActivity).inflate(R.layout.stand_mode_video_layout, this, true);
        llVideoToolTop = root.findViewById(R.id.ll_video_tool_top);
    }

    /**
     * Only stores the area size that every tile computation reads. Tiles already shown are not
     * resized, so a new size takes effect on the next add or remove call.
     */
    public void setModeVideoSize(int videoWidth, int videoHeight) {
        setVideoModeWidth(videoWidth);
        setVideoModeHeight(videoHeight);
    }

    /**
     * Lays out the given video views in a grid chosen by their count (1 to 7).
     *
     * @param videoVerifyMapViews
     */
    public void addItemVideoView(List<RemoteVideoViewLayout> videoVerifyMapViews) {
        String teacherId = GlobalParams.getInstance().getTeacherId();
        // The list size picks one hard-coded arrangement. An empty list or more than seven views
        // matches no case, so nothing is detached or added. Inside each case the loop index is the
        // slot number.
        switch (videoVerifyMapViews.size()) {
            case 1:
                // A single view fills the container through MATCH_PARENT, so its size does not
                // depend on the stored mode width or height.
                for (int i = 0; i < videoVerifyMapViews.size(); i++) {
                    RemoteVideoViewLayout videoViewItem = videoVerifyMapViews.get(i);
                    // A view can have only one parent, and addView throws if it still has one.
                    // Each tile is therefore detached first from wherever it sits, including this
                    // container. The parent is cast to RelativeLayout, so it must be that type.
                    RelativeLayout parent = (RelativeLayout) videoViewItem.getParent();
                    if (parent != null) {
                        parent.removeView(videoViewItem);
                    }
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.setMargins(0, 0, 0, 0);
                    videoViewItem.setLayoutParams(layoutParams);
                    // Inserting at index i puts list item i at child position i. Children already
                    // in the container are not removed and move behind the new ones. Because later
                    // re-tiling goes by child index, those older children then take the later
                    // slots.
                    llVideoToolTop.addView(videoViewItem, i);
                }
                break;

            // Two equal halves side by side. With width 1000 and height 600, both tiles are 500 by
            // 600, and the second one has a left margin of 500.
            case 2:
                for (int i = 0; i < videoVerifyMapViews.size(); i++) {
                    RemoteVideoViewLayout videoViewItem = videoVerifyMapViews.get(i);
                    RelativeLayout parent = (RelativeLayout) videoViewItem.getParent();
                    if (parent != null) {
                        parent.removeView(videoViewItem);
                    }
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    switch (i) {
                        case 0:
                            layoutParams.width = videoModeWidth / 2;
                            layoutParams.height = videoModeHeight;
                            layoutParams.setMargins(0, 0, 0, 0);
                            break;

                        case 1:
                            layoutParams.width = videoModeWidth / 2;
                            layoutParams.height = videoModeHeight;
                            layoutParams.setMargins(videoModeWidth / 2, 0, 0, 0);
                            break;
                    }
                    videoViewItem.setLayoutParams(layoutParams);
                    llVideoToolTop.addView(videoViewItem, i);
                }
                break;

            // One tall tile on the left and two stacked tiles on the right. With 1000 by 600, tile
            // 0 is 500x600 at (0,0), tile 1 is 500x300 at (500,0) and tile 2 is 500x300 at
            // (500,300).
            case 3:
                for (int i = 0; i < videoVerifyMapViews.size(); i++) {
                    RemoteVideoViewLayout videoViewItem = videoVerifyMapViews.get(i);
                    RelativeLayout parent = (RelativeLayout) videoViewItem.getParent();
                    if (parent != null) {
                        parent.removeView(videoViewItem);
                    }
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                    switch (i) {
                        case 0:
                            layoutParams.width = videoModeWidth / 2;
                            layoutParams.height = videoModeHeight;
                            layoutParams.setMargins(0, 0, 0, 0);
                            break;

                        case 1:
                            layoutParams.width = videoModeWidth / 2;
                            layoutParams.height = videoModeHeight / 2;
                            layoutParams.setMargins(videoModeWidth / 2, 0, 0, 0);
                            break;

                        case 2:
                            layoutParams.width = videoModeWidth / 2;
                            layoutParams.height = videoModeHeight / 2;
                            layoutParams.setMargins(videoModeWidth / 2, videoModeHeight / 2, 0, 0);
                            break;
                    }
                    videoViewItem.setLayoutParams(layoutParams);
                    llVideoToolTop.addView(videoViewItem, i);
                }
                break;

            // A two-by-two grid of quarter tiles, filled row by row: indices 0 and 1 on top, 2 and
            // 3 below. With 1000 by 600 each tile is 500x300.
            case 4:
                for (int i = 0; i < videoVerifyMapViews.size(); i++) {
                    RemoteVideoViewLayout videoViewItem = videoVerifyMapViews.get(i);
                    RelativeLayout parent = (RelativeLayout) videoViewItem.getParent();
                    if (parent != null) {
                        parent.removeView(videoViewItem);
                    }
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                    switch (i) {
                        case 0:
                            layoutParams.width = videoModeWidth / 2;
                            layoutParams.height = videoModeHeight / 2;
                            layoutParams.setMargins(0, 0, 0, 0);
                            break;

                        case 1:
                            layoutParams.width = videoModeWidth / 2;
                            layoutParams.height = videoModeHeight / 2;
                            layoutParams.setMargins(videoModeWidth / 2, 0, 0, 0);
                            break;

                        case 2:
                            layoutParams.width = videoModeWidth / 2;
                            layoutParams.height = videoModeHeight / 2;
                            layoutParams.setMargins(0, videoModeHeight / 2, 0, 0);
                            break;

                        case 3:
                            layoutParams.width = videoModeWidth / 2;
                            layoutParams.height = videoModeHeight / 2;
                            layoutParams.setMargins(videoModeWidth / 2, videoModeHeight / 2, 0, 0);
                            break;
                    }
                    videoViewItem.setLayoutParams(layoutParams);
                    llVideoToolTop.addView(videoViewItem, i);
                }
                break;

            // The top row holds a two-thirds tile and a one-third tile, and the bottom row holds
            // three one-third tiles. The multiply happens before the divide. With width 1000, tile
            // 0 is 666 wide, tile 1 starts at 666 and is 333 wide, and together they cover 999 of
            // the 1000 pixels.
            case 5:
                for (int i = 0; i < videoVerifyMapViews.size(); i++) {
                    RemoteVideoViewLayout videoViewItem = videoVerifyMapViews.get(i);
                    RelativeLayout parent = (RelativeLayout) videoViewItem.getParent();
                    if (parent != null) {
                        parent.removeView(videoViewItem);
                    }
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                    switch (i) {
                        case 0:
                            layoutParams.width = videoModeWidth * 2 / 3;
                            layoutParams.height = videoModeHeight / 2;
                            layoutParams.setMargins(0, 0, 0, 0);
                            break;

                        case 1:
                            layoutParams.width = videoModeWidth / 3;
                            layoutParams.height = videoModeHeight / 2;
                            layoutParams.setMargins(videoModeWidth * 2 / 3, 0, 0, 0);
                            break;

                        case 2:
                            layoutParams.width = videoModeWidth / 3;
                            layoutParams.height = videoModeHeight / 2;
                            layoutParams.setMargins(0, videoModeHeight / 2, 0, 0);
                            break;

                        case 3:
                            layoutParams.width = videoModeWidth / 3;
                            layoutParams.height = videoModeHeight / 2;
                            layoutParams.setMargins(videoModeWidth / 3, videoModeHeight / 2, 0, 0);
                            break;

                        case 4:
                            layoutParams.width = videoModeWidth / 3;
                            layoutParams.height = videoModeHeight / 2;
                            layoutParams.setMargins(videoModeWidth * 2 / 3, videoModeHeight / 2, 0, 0);
                            break;
                    }
                    videoViewItem.setLayoutParams(layoutParams);
                    llVideoToolTop.addView(videoViewItem, i);
                }
                break;

            // Three columns by two rows, with indices 0 to 2 in the top row and 3 to 5 in the
            // bottom row. With width 900 and height 600, each tile is 300x300 and starts at left
            // 0, 300 or 600, with top 0 or 300.
            case 6:
                for (int i = 0; i < videoVerifyMapViews.size(); i++) {
                    RemoteVideoViewLayout videoViewItem = videoVerifyMapViews.get(i);
                    RelativeLayout parent = (RelativeLayout) videoViewItem.getParent();
                    if (parent != null) {
                        parent.removeView(videoViewItem);
                    }
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                    switch (i) {
                        case 0:
                            layoutParams.width = videoModeWidth / 3;
                            layoutParams.height = videoModeHeight / 2;
                            layoutParams.setMargins(0, 0, 0, 0);
                            break;

                        case 1:
                            layoutParams.width = videoModeWidth / 3;
                            layoutParams.height = videoModeHeight / 2;
                            layoutParams.setMargins(videoModeWidth / 3, 0, 0, 0);
                            break;

                        case 2:
                            layoutParams.width = videoModeWidth / 3;
                            layoutParams.height = videoModeHeight / 2;
                            layoutParams.setMargins(videoModeWidth * 2 / 3, 0, 0, 0);
                            break;

                        case 3:
                            layoutParams.width = videoModeWidth / 3;
                            layoutParams.height = videoModeHeight / 2;
                            layoutParams.setMargins(0, videoModeHeight / 2, 0, 0);
                            break;

                        case 4:
                            layoutParams.width = videoModeWidth / 3;
                            layoutParams.height = videoModeHeight / 2;
                            layoutParams.setMargins(videoModeWidth / 3, videoModeHeight / 2, 0, 0);
                            break;

                        case 5:
                            layoutParams.width = videoModeWidth / 3;
                            layoutParams.height = videoModeHeight / 2;
                            layoutParams.setMargins(videoModeWidth * 2 / 3, videoModeHeight / 2, 0, 0);
                            break;
                    }
                    videoViewItem.setLayoutParams(layoutParams);
                    llVideoToolTop.addView(videoViewItem, i);
                }
                break;

            // The top row holds one half-width tile and two quarter tiles, and the bottom row
            // holds four quarter tiles. With 1000 by 600, tile 0 is 500x300, tiles 1 and 2 are 250
            // wide at left 500 and 750, and tiles 3 to 6 are 250 wide at left 0, 250, 500 and 750
            // with top 300.
            case 7:
                for (int i = 0; i < videoVerifyMapViews.size(); i++) {
                    RemoteVideoViewLayout videoViewItem = videoVerifyMapViews.get(i);
                    RelativeLayout parent = (RelativeLayout) videoViewItem.getParent();
                    if (parent != null) {
                        parent.removeView(videoViewItem);
                    }
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                    switch (i) {
                        case 0:
                            layoutParams.width = videoModeWidth / 2;
                            layoutParams.height = videoModeHeight / 2;
                            layoutParams.setMargins(0, 0, 0, 0);
                            break;

                        case 1:
                            layoutParams.width = videoModeWidth / 4;
                            layoutParams.height = videoModeHeight / 2;
                            layoutParams.setMargins(videoModeWidth / 2, 0, 0, 0);
                            break;

                        case 2:
                            layoutParams.width = videoModeWidth / 4;
                            layoutParams.height = videoModeHeight / 2;
                            layoutParams.setMargins(videoModeWidth * 3 / 4, 0, 0, 0);
                            break;

                        case 3:
                            layoutParams.width = videoModeWidth / 4;
                            layoutParams.height = videoModeHeight / 2;
                            layoutParams.setMargins(0, videoModeHeight / 2, 0, 0);
                            break;

                        case 4:
                            layoutParams.width = videoModeWidth / 4;
                            layoutParams.height = videoModeHeight / 2;
                            layoutParams.setMargins(videoModeWidth / 4, videoModeHeight / 2, 0, 0);
                            break;

                        case 5:
                            layoutParams.width = videoModeWidth / 4;
                            layoutParams.height = videoModeHeight / 2;
                            layoutParams.setMargins(videoModeWidth / 2, videoModeHeight / 2, 0, 0);
                            break;

                        case 6:
                            layoutParams.width = videoModeWidth / 4;
                            layoutParams.height = videoModeHeight / 2;
                            layoutParams.setMargins(videoModeWidth * 3 / 4, videoModeHeight / 2, 0, 0);
                            break;
                    }
                    videoViewItem.setLayoutParams(layoutParams);
                    llVideoToolTop.addView(videoViewItem, i);
                }
                break;
        }
    }

    /**
     * Appends one tile and re-tiles the ones already shown. The arrangement comes from the size of
     * RoomStore's list, not from the container. That size is treated as the count after this view
     * is added, so existing children get slots 0 to size-2 and the new view takes the last slot.
     * Nothing happens when the store list is null.
     */
    public void addItemVideoView(RemoteVideoViewLayout videoVerifyMapView) {
        List<RemoteVideoViewLayout> videoVerifyMapViews = RoomStore.getInstance().getVideoLayoutMapList();
        if (videoVerifyMapViews != null) {
            // Detaching runs for any non-null store list. If the list's size is 0 or greater than
            // seven, the view is removed from its old parent and added nowhere.
            RelativeLayout parent = (RelativeLayout) videoVerifyMapView.getParent();
            if (parent != null) {
                parent.removeView(videoVerifyMapView);
            }

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            switch (videoVerifyMapViews.size()) {
                // With one view the width is the mode width while the height is MATCH_PARENT. The
                // list overload uses MATCH_PARENT for both.
                case 1:
                    layoutParams.width = videoModeWidth;
                    layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.setMargins(0, 0, 0, 0);
                    videoVerifyMapView.setLayoutParams(layoutParams);
                    // addView without an index appends, so the new tile becomes the last child.
                    // That is the index the re-tiling code treats as the final slot.
                    llVideoToolTop.addView(videoVerifyMapView);
                    break;

                case 2:
                    // This and the later cases are skipped when the container is null, but the
                    // detach above has already happened by then.
                    if (llVideoToolTop != null) {
                        // Every existing child is given the left half, with no choice by index.
                        // The result matches the two-view grid only when exactly one child is
                        // already present.
                        for (int i = 0; i < llVideoToolTop.getChildCount(); i++) {
                            RelativeLayout child = (RelativeLayout) llVideoToolTop.getChildAt(i);
                            // Reuses and mutates each child's current params. The cast expects
                            // RelativeLayout.LayoutParams, as set by the add methods here.
                            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) child.getLayoutParams();
                            layoutParams1.width = videoModeWidth / 2;
                            layoutParams1.height = videoModeHeight;
                            layoutParams1.setMargins(0, 0, 0, 0);
                            child.setLayoutParams(layoutParams1);
                        }
                        layoutParams.width = videoModeWidth / 2;
                        // The new tile's height is MATCH_PARENT, whereas the re-tiled child gets
                        // the stored mode height as an explicit pixel value.
                        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                        layoutParams.setMargins(videoModeWidth / 2, 0, 0, 0);
                        videoVerifyMapView.setLayoutParams(layoutParams);
                        llVideoToolTop.addView(videoVerifyMapView);
                    }
                    break;

                case 3:
                    if (llVideoToolTop != null) {
                        for (int i = 0; i < llVideoToolTop.getChildCount(); i++) {
                            RelativeLayout child = (RelativeLayout) llVideoToolTop.getChildAt(i);
                            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) child.getLayoutParams();
                            // Only indices 0 and 1 are re-tiled: child 0 becomes the tall left
                            // tile and child 1 the top-right tile. Any further child keeps its old
                            // values but has them set again.
                            switch (i) {
                                case 0:
                                    layoutParams1.width = videoModeWidth / 2;
                                    layoutParams1.height = videoModeHeight;
                                    layoutParams1.setMargins(0, 0, 0, 0);
                                    break;

                                case 1:
                                    layoutParams1.width = videoModeWidth / 2;
                                    layoutParams1.height = videoModeHeight / 2;
                                    layoutParams1.setMargins(videoModeWidth / 2, 0, 0, 0);
                                    break;
                            }
                            child.setLayoutParams(layoutParams1);
                        }
                        layoutParams.width = videoModeWidth / 2;
                        layoutParams.height = videoModeHeight / 2;
                        // The new view takes the bottom-right slot, for example 500x300 at
                        // (500,300) in a 1000 by 600 area.
                        layoutParams.setMargins(videoModeWidth / 2, videoModeHeight / 2, 0, 0);
                        videoVerifyMapView.setLayoutParams(layoutParams);
                        llVideoToolTop.addView(videoVerifyMapView);
                    }
                    break;

                case 4:
                    if (llVideoToolTop != null) {
                        for (int i = 0; i < llVideoToolTop.getChildCount(); i++) {
                            RelativeLayout child = (RelativeLayout) llVideoToolTop.getChildAt(i);
                            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) child.getLayoutParams();

                            // Children 0 to 2 are moved into the top-left, top-right and
                            // bottom-left quarters, leaving bottom-right for the new view.
                            switch (i) {
                                case 0:
                                    layoutParams1.width = videoModeWidth / 2;
                                    layoutParams1.height = videoModeHeight / 2;
                                    layoutParams1.setMargins(0, 0, 0, 0);
                                    break;

                                case 1:
                                    layoutParams1.width = videoModeWidth / 2;
                                    layoutParams1.height = videoModeHeight / 2;
                                    layoutParams1.setMargins(videoModeWidth / 2, 0, 0, 0);
                                    break;

                                case 2:
                                    layoutParams1.width = videoModeWidth / 2;
                                    layoutParams1.height = videoModeHeight / 2;
                                    layoutParams1.setMargins(0, videoModeHeight / 2, 0, 0);
                                    break;
                            }
                            child.setLayoutParams(layoutParams1);
                        }
                        layoutParams.width = videoModeWidth / 2;
                        layoutParams.height = videoModeHeight / 2;
                        layoutParams.setMargins(videoModeWidth / 2, videoModeHeight / 2, 0, 0);
                        videoVerifyMapView.setLayoutParams(layoutParams);
                        llVideoToolTop.addView(videoVerifyMapView);
                    }
                    break;

                case 5:
                    if (llVideoToolTop != null) {
                        for (int i = 0; i < llVideoToolTop.getChildCount(); i++) {
                            RelativeLayout child = (RelativeLayout) llVideoToolTop.getChildAt(i);
                            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) child.getLayoutParams();
                            // The first four children are re-tiled into the five-view shape: the
                            // wide tile, the narrow top-right tile and the first two bottom
                            // thirds. The last bottom third is left for the new view.
                            switch (i) {
                                case 0:
                                    layoutParams1.width = videoModeWidth * 2 / 3;
                                    layoutParams1.height = videoModeHeight / 2;
                                    layoutParams1.setMargins(0, 0, 0, 0);
                                    break;

                                case 1:
                                    layoutParams1.width = videoModeWidth / 3;
                                    layoutParams1.height = videoModeHeight / 2;
                                    layoutParams1.setMargins(videoModeWidth * 2 / 3, 0, 0, 0);
                                    break;

                                case 2:
                                    layoutParams1.width = videoModeWidth / 3;
                                    layoutParams1.height = videoModeHeight / 2;
                                    layoutParams1.setMargins(0, videoModeHeight / 2, 0, 0);
                                    break;

                                case 3:
                                    layoutParams1.width = videoModeWidth / 3;
                                    layoutParams1.height = videoModeHeight / 2;
                                    layoutParams1.setMargins(videoModeWidth / 3, videoModeHeight / 2, 0, 0);
                                    break;
                            }
                            child.setLayoutParams(layoutParams1);
                        }
                        layoutParams.width = videoModeWidth / 3;
                        layoutParams.height = videoModeHeight / 2;
                        // With width 900 and height 600, the new tile is 300x300 at (600,300).
                        layoutParams.setMargins(videoModeWidth * 2 / 3, videoModeHeight / 2, 0, 0);
                        videoVerifyMapView.setLayoutParams(layoutParams);
                        llVideoToolTop.addView(videoVerifyMapView);
                    }
                    break;

                case 6:
                    if (llVideoToolTop != null) {
                        for (int i = 0; i < llVideoToolTop.getChildCount(); i++) {
                            RelativeLayout child = (RelativeLayout) llVideoToolTop.getChildAt(i);
                            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) child.getLayoutParams();
                            // Children 0 to 4 take the top row and the first two bottom cells, and
                            // the bottom-right cell goes to the new view.
                            switch (i) {
                                case 0:
                                    layoutParams1.width = videoModeWidth / 3;
                                    layoutParams1.height = videoModeHeight / 2;
                                    layoutParams1.setMargins(0, 0, 0, 0);
                                    break;

                                case 1:
                                    layoutParams1.width = videoModeWidth / 3;
                                    layoutParams1.height = videoModeHeight / 2;
                                    layoutParams1.setMargins(videoModeWidth / 3, 0, 0, 0);
                                    break;

                                case 2:
                                    layoutParams1.width = videoModeWidth / 3;
                                    layoutParams1.height = videoModeHeight / 2;
                                    layoutParams1.setMargins(videoModeWidth * 2 / 3, 0, 0, 0);
                                    break;

                                case 3:
                                    layoutParams1.width = videoModeWidth / 3;
                                    layoutParams1.height = videoModeHeight / 2;
                                    layoutParams1.setMargins(0, videoModeHeight / 2, 0, 0);
                                    break;

                                case 4:
                                    layoutParams1.width = videoModeWidth / 3;
                                    layoutParams1.height = videoModeHeight / 2;
                                    layoutParams1.setMargins(videoModeWidth / 3, videoModeHeight / 2, 0, 0);
                                    break;
                            }
                            child.setLayoutParams(layoutParams1);
                        }
                        layoutParams.width = videoModeWidth / 3;
                        layoutParams.height = videoModeHeight / 2;
                        layoutParams.setMargins(videoModeWidth * 2 / 3, videoModeHeight / 2, 0, 0);
                        videoVerifyMapView.setLayoutParams(layoutParams);
                        llVideoToolTop.addView(videoVerifyMapView);
                    }
                    break;

                case 7:
                    if (llVideoToolTop != null) {
                        for (int i = 0; i < llVideoToolTop.getChildCount(); i++) {
                            RelativeLayout child = (RelativeLayout) llVideoToolTop.getChildAt(i);
                            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) child.getLayoutParams();
                            // Children 0 to 5 take the half tile, two top quarters and the first
                            // three bottom quarters of the seven-view shape.
                            switch (i) {
                                case 0:
                                    layoutParams1.width = videoModeWidth / 2;
                                    layoutParams1.height = videoModeHeight / 2;
                                    layoutParams1.setMargins(0, 0, 0, 0);
                                    break;

                                case 1:
                                    layoutParams1.width = videoModeWidth / 4;
                                    layoutParams1.height = videoModeHeight / 2;
                                    layoutParams1.setMargins(videoModeWidth / 2, 0, 0, 0);
                                    break;

                                case 2:
                                    layoutParams1.width = videoModeWidth / 4;
                                    layoutParams1.height = videoModeHeight / 2;
                                    layoutParams1.setMargins(videoModeWidth * 3 / 4, 0, 0, 0);
                                    break;

                                case 3:
                                    layoutParams1.width = videoModeWidth / 4;
                                    layoutParams1.height = videoModeHeight / 2;
                                    layoutParams1.setMargins(0, videoModeHeight / 2, 0, 0);
                                    break;

                                case 4:
                                    layoutParams1.width = videoModeWidth / 4;
                                    layoutParams1.height = videoModeHeight / 2;
                                    layoutParams1.setMargins(videoModeWidth / 4, videoModeHeight / 2, 0, 0);
                                    break;

                                case 5:
                                    layoutParams1.width = videoModeWidth / 4;
                                    layoutParams1.height = videoModeHeight / 2;
                                    layoutParams1.setMargins(videoModeWidth / 2, videoModeHeight / 2, 0, 0);
                                    break;
                            }
                            child.setLayoutParams(layoutParams1);
                        }
                        layoutParams.width = videoModeWidth / 4;
                        layoutParams.height = videoModeHeight / 2;
                        // With width 1000 and height 600, the new tile is 250x300 at (750,300),
                        // the last bottom quarter.
                        layoutParams.setMargins(videoModeWidth * 3 / 4, videoModeHeight / 2, 0, 0);
                        videoVerifyMapView.setLayoutParams(layoutParams);
                        llVideoToolTop.addView(videoVerifyMapView);
                    }
                    break;
            }
        }
    }

    /**
     * Removes the tile whose user id and device id both equal those of the argument, then re-tiles
     * the remaining children by their new count. Matching is by ids, so a different instance
     * carrying the same ids removes the tile on screen.
     */
    public void removeItemVideoView(RemoteVideoViewLayout videoVerifyMapView) {
        // Stays -1 when no child matches. The re-tiling below still runs and applies the layout
        // for the unchanged count.
        int position = -1;
        if (llVideoToolTop != null) {
            if (videoVerifyMapView != null) {
                // Logs the child count before anything is removed.
                Log.i("removeItemVideoView", " llVideoToolTop 01 : " + llVideoToolTop.getChildCount());
                // The loop does not stop at a match, so with duplicate ids the last matching child
                // is the one removed.
                for (int i = 0; i < llVideoToolTop.getChildCount(); i++) {
                    // Every child is cast to RemoteVideoViewLayout, so the container is expected
                    // to hold only such views.
                    RemoteVideoViewLayout child = (RemoteVideoViewLayout) llVideoToolTop.getChildAt(i);
                    String userId = child.getUserId();
                    String deviceId = child.getDeviceId();
                    if (videoVerifyMapView.getUserId().equals(userId) && videoVerifyMapView.getDeviceId().equals(deviceId)) {
                        position = i;
                    }
                }
                if (position != -1) {
                    View childAt = llVideoToolTop.getChildAt(position);
                    // Removing shifts every later child down one index. Since slots follow child
                    // order, the remaining tiles close the gap in their existing order.
                    llVideoToolTop.removeView(childAt);
                }

                // The remaining count chooses the layout, and only counts 1 to 6 are handled. That
                // covers removal from the seven-view maximum. With 0 children or 7 or more, the
                // params are left as they were.
                switch (llVideoToolTop.getChildCount()) {
                    case 1:
                        // The last tile gets the full mode width and height as explicit pixel
                        // sizes, not MATCH_PARENT.
                        for (int i = 0; i < llVideoToolTop.getChildCount(); i++) {
                            RelativeLayout child = (RelativeLayout) llVideoToolTop.getChildAt(i);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) child.getLayoutParams();
                            layoutParams.width = videoModeWidth;
                            layoutParams.height = videoModeHeight;
                            layoutParams.setMargins(0, 0, 0, 0);
                            child.setLayoutParams(layoutParams);
                        }
                        break;

                    // Two halves side by side, the same slots as the two-view case of the list
                    // overload.
                    case 2:
                        for (int i = 0; i < llVideoToolTop.getChildCount(); i++) {
                            RelativeLayout child = (RelativeLayout) llVideoToolTop.getChildAt(i);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) child.getLayoutParams();
                            switch (i) {
                                case 0:
                                    layoutParams.width = videoModeWidth / 2;
                                    layoutParams.height = videoModeHeight;
                                    layoutParams.setMargins(0, 0, 0, 0);
                                    break;

                                case 1:
                                    layoutParams.width = videoModeWidth / 2;
                                    layoutParams.height = videoModeHeight;
                                    layoutParams.setMargins(videoModeWidth / 2, 0, 0, 0);
                                    break;
                            }
                            child.setLayoutParams(layoutParams);
                        }
                        break;

                    // Tall left tile plus two stacked right tiles. For example, removing tile 1
                    // from a 2x2 grid turns old tiles 0, 2 and 3 into indices 0, 1 and 2, which
                    // land in the left column, top-right and bottom-right.
                    case 3:
                        for (int i = 0; i < llVideoToolTop.getChildCount(); i++) {
                            RelativeLayout child = (RelativeLayout) llVideoToolTop.getChildAt(i);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) child.getLayoutParams();
                            switch (i) {
                                case 0:
                                    layoutParams.width = videoModeWidth / 2;
                                    layoutParams.height = videoModeHeight;
                                    layoutParams.setMargins(0, 0, 0, 0);
                                    break;

                                case 1:
                                    layoutParams.width = videoModeWidth / 2;
                                    layoutParams.height = videoModeHeight / 2;
                                    layoutParams.setMargins(videoModeWidth / 2, 0, 0, 0);
                                    break;

                                case 2:
                                    layoutParams.width = videoModeWidth / 2;
                                    layoutParams.height = videoModeHeight / 2;
                                    layoutParams.setMargins(videoModeWidth / 2, videoModeHeight / 2, 0, 0);
                                    break;
                            }
                            child.setLayoutParams(layoutParams);
                        }
                        break;

                    // A 2x2 grid, the same slots as the four-view add layouts.
                    case 4:
                        for (int i = 0; i < llVideoToolTop.getChildCount(); i++) {
                            RelativeLayout child = (RelativeLayout) llVideoToolTop.getChildAt(i);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) child.getLayoutParams();

                            switch (i) {
                                case 0:
                                    layoutParams.width = videoModeWidth / 2;
                                    layoutParams.height = videoModeHeight / 2;
                                    layoutParams.setMargins(0, 0, 0, 0);
                                    break;

                                case 1:
                                    layoutParams.width = videoModeWidth / 2;
                                    layoutParams.height = videoModeHeight / 2;
                                    layoutParams.setMargins(videoModeWidth / 2, 0, 0, 0);
                                    break;

                                case 2:
                                    layoutParams.width = videoModeWidth / 2;
                                    layoutParams.height = videoModeHeight / 2;
                                    layoutParams.setMargins(0, videoModeHeight / 2, 0, 0);
                                    break;

                                case 3:
                                    layoutParams.width = videoModeWidth / 2;
                                    layoutParams.height = videoModeHeight / 2;
                                    layoutParams.setMargins(videoModeWidth / 2, videoModeHeight / 2, 0, 0);
                                    break;
                            }
                            child.setLayoutParams(layoutParams);
                        }
                        break;

                    // The same five-tile shape as in the add methods: a two-thirds tile beside a
                    // one-third tile on top, then three thirds below.
                    case 5:
                        for (int i = 0; i < llVideoToolTop.getChildCount(); i++) {
                            RelativeLayout child = (RelativeLayout) llVideoToolTop.getChildAt(i);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) child.getLayoutParams();
                            switch (i) {
                                case 0:
                                    layoutParams.width = videoModeWidth * 2 / 3;
                                    layoutParams.height = videoModeHeight / 2;
                                    layoutParams.setMargins(0, 0, 0, 0);
                                    break;

                                case 1:
                                    layoutParams.width = videoModeWidth / 3;
                                    layoutParams.height = videoModeHeight / 2;
                                    layoutParams.setMargins(videoModeWidth * 2 / 3, 0, 0, 0);
                                    break;

                                case 2:
                                    layoutParams.width = videoModeWidth / 3;
                                    layoutParams.height = videoModeHeight / 2;
                                    layoutParams.setMargins(0, videoModeHeight / 2, 0, 0);
                                    break;

                                case 3:
                                    layoutParams.width = videoModeWidth / 3;
                                    layoutParams.height = videoModeHeight / 2;
                                    layoutParams.setMargins(videoModeWidth / 3, videoModeHeight / 2, 0, 0);
                                    break;

                                case 4:
                                    layoutParams.width = videoModeWidth / 3;
                                    layoutParams.height = videoModeHeight / 2;
                                    layoutParams.setMargins(videoModeWidth * 2 / 3, videoModeHeight / 2, 0, 0);
                                    break;
                            }
                            child.setLayoutParams(layoutParams);
                        }
                        break;

                    // A 3x2 grid of equal tiles, filled row by row.
                    case 6:
                        for (int i = 0; i < llVideoToolTop.getChildCount(); i++) {
                            RelativeLayout child = (RelativeLayout) llVideoToolTop.getChildAt(i);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) child.getLayoutParams();
                            switch (i) {
                                case 0:
                                    layoutParams.width = videoModeWidth / 3;
                                    layoutParams.height = videoModeHeight / 2;
                                    layoutParams.setMargins(0, 0, 0, 0);
                                    break;

                                case 1:
                                    layoutParams.width = videoModeWidth / 3;
                                    layoutParams.height = videoModeHeight / 2;
                                    layoutParams.setMargins(videoModeWidth / 3, 0, 0, 0);
                                    break;

                                case 2:
                                    layoutParams.width = videoModeWidth / 3;
                                    layoutParams.height = videoModeHeight / 2;
                                    layoutParams.setMargins(videoModeWidth * 2 / 3, 0, 0, 0);
                                    break;

                                case 3:
                                    layoutParams.width = videoModeWidth / 3;
                                    layoutParams.height = videoModeHeight / 2;
                                    layoutParams.setMargins(0, videoModeHeight / 2, 0, 0);
                                    break;

                                case 4:
                                    layoutParams.width = videoModeWidth / 3;
                                    layoutParams.height = videoModeHeight / 2;
                                    layoutParams.setMargins(videoModeWidth / 3, videoModeHeight / 2, 0, 0);
                                    break;

                                case 5:
                                    layoutParams.width = videoModeWidth / 3;
                                    layoutParams.height = videoModeHeight / 2;
                                    layoutParams.setMargins(videoModeWidth * 2 / 3, videoModeHeight / 2, 0, 0);
                                    break;
                            }
                            child.setLayoutParams(layoutParams);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Clears every tile from the container. The stored mode size and RoomStore's data are not
     * touched here. The count check only skips the call when the container is already empty.
     */
    public void removeAllVideoViewItem() {
        if (llVideoToolTop != null) {
            if (llVideoToolTop.getChildCount() > 0) {
                llVideoToolTop.removeAllViews();
            }
        }
    }

    /**
     * This adds the teacher's view, looked up with index 0, into the given title layout, after
     * detaching it from any current parent (the grid, for example).
     */
    public void setScreenVideoType(RelativeLayout rlVideoTitleView) {
        // Nothing happens unless four things hold: the container exists, the teacher id is
        // non-empty, RoomStore returns a bean for it, and a layout is found for that bean.
        if (llVideoToolTop != null) {
            String teacherId = GlobalParams.getInstance().getTeacherId();
            if (!TextUtils.isEmpty(teacherId)) {
                VerifySdkBean videoVerifyMapView = RoomStore.getInstance().getVideoVerifyMapView(teacherId, 0);
                if (videoVerifyMapView != null) {
                    // The bean's user id and media id, not the teacher id itself, are the key used
                    // to find the on-screen layout.
                    RemoteVideoViewLayout teacherLayout = RoomStore.getInstance().findVideoLayout(videoVerifyMapView.getUserId(), videoVerifyMapView.getMediaId());
                    if (teacherLayout != null) {
                        // Detaching is required because a view with a parent cannot be added
                        // elsewhere. If the tile came from the grid, it is no longer a child
                        // there, so later re-tiling in the container skips it.
                        RelativeLayout parent = (RelativeLayout) teacherLayout.getParent();
                        if (parent != null) {
                            parent.removeView(teacherLayout);
                        }
                        // The tile fills the title layout through MATCH_PARENT, independent of the
                        // stored mode size.
                        rlVideoTitleView.addView(teacherLayout, new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    }
                }
            }
        }
    }

    public int getVideoModeWidth() {
        return videoModeWidth;
    }

    /**
     * Setters only store the value. Nothing is laid out again until the next add or remove call.
     */
    public void setVideoModeWidth(int videoModeWidth) {
        this.videoModeWidth = videoModeWidth;
    }

    public int getVideoModeHeight() {
        return videoModeHeight;
    }

    public void setVideoModeHeight(int videoModeHeight) {
        this.videoModeHeight = videoModeHeight;
    }

    /**
     * Exposes the container. Any child a caller adds to it directly takes part in the index-based
     * re-tiling.
     */
    public RelativeLayout getLlVideoToolTop() {
        return llVideoToolTop;
    }

    /**
     * Replaces the container used by all tiling methods. Views already in the old container stay
     * there.
     */
    public void setLlVideoToolTop(RelativeLayout llVideoToolTop) {
        this.llVideoToolTop = llVideoToolTop;
    }
}
