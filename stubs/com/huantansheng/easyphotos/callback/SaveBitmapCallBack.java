/*
 * Stand-in for EasyPhotos' SaveBitmapCallBack (not served by any registry): the result of
 * EasyPhotos.saveBitmapToDir, on the main thread.
 */
package com.huantansheng.easyphotos.callback;

import java.io.File;
import java.io.IOException;

public interface SaveBitmapCallBack {
    void onSuccess(File file);

    void onIOFailed(IOException exception);

    void onCreateDirFailed();
}
