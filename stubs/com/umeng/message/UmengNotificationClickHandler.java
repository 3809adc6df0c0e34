/*
 * Stand-in for Umeng push's UmengNotificationClickHandler (the served AAR fails bytecode verification
 * under Robolectric). The stand-in push delivers no messages, so no click ever reaches it.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void dealWithCustomAction(Context context, UMessage msg) {
    }

    public void launchApp(Context context, UMessage msg) {
    }

    public void openActivity(Context context, UMessage msg) {
    }

    public void openUrl(Context context, UMessage msg) {
    }
}
