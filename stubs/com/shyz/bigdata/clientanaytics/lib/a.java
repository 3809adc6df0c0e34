/*
 * Stand-in for the com.shyz client analytics SDK's entry class (no registry serves it; the SDK's own
 * class names are obfuscated, so the program's names are kept). Analytics service, not rebuilt:
 * nothing is collected or sent. The activation report has no server to reach, so it is reported
 * sent and then failed.
 */
package com.shyz.bigdata.clientanaytics.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class a {
    private static OnHandleListener handleListener;

    private a() {
    }

    /** Sets the report server. */
    public static void f(String serverUrl) {
    }

    /** Starts the SDK with the device parameters and the started-activity count. */
    public static void d(Context context, b_2 params, ActiveCountProvider activeCount) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (handleListener != null) {
                handleListener.onRequestSend();
                handleListener.onRequestFail();
            }
        });
    }

    public static void setOnErrorListener(OnErrorListener listener) {
    }

    public static void setOnHandleListener(OnHandleListener listener) {
        handleListener = listener;
    }

    /** Debug logging. */
    public static void a(boolean debug) {
    }

    public interface ActiveCountProvider {
        int get();
    }

    /** The device parameters the SDK reports. */
    public interface b_2 {
        String a();

        String b();

        String c();

        String d();

        String e();

        String f();

        String g();

        String h();

        String i();

        String j();

        String k();

        String l();

        String m();

        String n();

        String o();

        String p();

        String q();

        String r();

        int s();

        String t();

        String u();

        String v();

        String w();

        String x();

        String y();

        String z();

        String A();

        String B();

        String C();
    }
}
