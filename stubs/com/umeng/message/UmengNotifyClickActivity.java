/*
 * Stand-in for Umeng push's UmengNotifyClickActivity (the served AAR fails bytecode verification
 * under Robolectric): the screen a vendor-channel push opens; hands its intent to onMessage.
 */
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().post(() -> onMessage(getIntent()));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        onMessage(intent);
    }

    public void onMessage(Intent intent) {
    }
}
