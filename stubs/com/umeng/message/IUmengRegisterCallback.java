/*
 * Stand-in for Umeng push's IUmengRegisterCallback (the served AAR fails bytecode verification
 * under Robolectric).
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
