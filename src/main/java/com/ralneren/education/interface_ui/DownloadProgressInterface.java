/*
 * Result callbacks for a download: a File on success, nothing on failure.
 */
package com.ralneren.education.interface_ui;

import java.io.File;

public interface DownloadProgressInterface {
    void onFailure();
    void onSuccess(File file);

}
