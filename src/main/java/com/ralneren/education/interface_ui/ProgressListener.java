/*
 * Receives Progress updates through a single callback.
 */
package com.ralneren.education.interface_ui;

import com.ralneren.education.bean.Progress;

public interface ProgressListener {
    void onProgress(Progress progress);
}
