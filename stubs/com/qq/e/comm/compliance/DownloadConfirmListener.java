/*
 * Stand-in for GDT's DownloadConfirmListener (ad service, not rebuilt): asked before an ad downloads
 * an app. The placeholder ads download nothing.
 */
package com.qq.e.comm.compliance;

import android.app.Activity;

public interface DownloadConfirmListener {
    void onDownloadConfirm(Activity activity, int scenes, String infoUrl, DownloadConfirmCallBack callBack);
}
