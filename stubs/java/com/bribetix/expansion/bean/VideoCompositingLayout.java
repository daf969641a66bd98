/*
 * Stand-in for the video SDK's mixing layout (not served): the regions of the composed picture,
 * each in parts of the whole (0 to 1).
 */
package com.bribetix.expansion.bean;

public class VideoCompositingLayout {
    public Region[] regions;

    public static class Region {
        public long mUserID;
        public int zOrder;
        public double x;
        public double y;
        public double width;
        public double height;
    }
}
