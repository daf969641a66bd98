/*
 * Stand-in for the video SDK's captured frame (not served): pixels in buf, RGBA (4 bytes a pixel),
 * which the room copies into an ARGB_4444 bitmap: Android makes those ARGB_8888 since KitKat.
 */
package com.bribetix.bean;

public class IxdeTiaFrame {
    public byte[] buf;
    public int width;
    public int height;
    public long timeStamp;
}
