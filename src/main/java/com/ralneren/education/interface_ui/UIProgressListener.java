/*
 * Progress callbacks with separate start and finish notifications around the updates.
 */
package com.ralneren.education.interface_ui;

import com.ralneren.education.bean.Progress;

public interface UIProgressListener {
    void onUIProgress(Progress progress);

    void onUIStart();

    void onUIFinish();

}
