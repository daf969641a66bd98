/*
 * Stand-in for the video SDK's mixed-stream canvas (not served).
 */
package com.bribetix.wstechapi.model;

import android.view.SurfaceView;

public class IxdeTiaMixerCanvas {
    public int renderMode;
    public SurfaceView view;

    public IxdeTiaMixerCanvas(int renderMode, SurfaceView view) {
        this.renderMode = renderMode;
        this.view = view;
    }
}
