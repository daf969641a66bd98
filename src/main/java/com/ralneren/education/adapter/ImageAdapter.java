/*
 * Pages through a fixed list of prebuilt ImageViews. Each view is added to the pager when its page
 * is created and removed when the page is destroyed.
 */
package com.ralneren.education.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 课件预览：每页一张图片
 */
public class ImageAdapter extends PagerAdapter {

    private ArrayList<ImageView> imageViews;

    public ImageAdapter(Context context, ArrayList<ImageView> imageViews) {
        this.imageViews = imageViews;
    }

    @Override
    public int getCount() {
        return imageViews == null ? 0 : imageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is the ImageView itself, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = imageViews.get(position);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removal is required because a view can have only one parent; adding it to the pager
        // again would throw otherwise.
        container.removeView((View) object);
    }
}
