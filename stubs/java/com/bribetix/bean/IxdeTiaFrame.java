/*
 * Stand-in for the video SDK's captured frame (not served): pixels in buf, ARGB_4444 (2 bytes a
 * pixel), as the room decodes them.
 */
package com.bribetix.bean;

public class IxdeTiaFrame {
    public byte[] buf;
    public int width;
    public int height;
    public long timeStamp;
}
