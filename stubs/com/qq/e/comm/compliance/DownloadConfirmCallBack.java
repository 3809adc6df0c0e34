/*
 * Stand-in for GDT's DownloadConfirmCallBack (ad service, not rebuilt).
 */
package com.qq.e.comm.compliance;

public interface DownloadConfirmCallBack {
    void onConfirm();

    void onCancel();
}
