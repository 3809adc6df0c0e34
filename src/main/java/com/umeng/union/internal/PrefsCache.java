/*
 * Lazily creates one process-wide wrapper around the private "um_union" SharedPreferences file,
 * offering string reads and writes, bulk and single removal, and a full dump. Every write goes
 * through apply, so changes are committed in the background and no failure reaches the caller.
 */
package com.umeng.union.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;

public class PrefsCache {

    /**
     * volatile so the double-checked locking in getInstance cannot publish a partly constructed
     * instance to another thread.
     */
    private static volatile PrefsCache instance;
    /**
     * Resolved when the singleton is constructed, so AppContext must already hold a context before
     * the first getInstance call.
     */
    private final SharedPreferences prefs = AppContext.getContext().getSharedPreferences("um_union", Context.MODE_PRIVATE);

    private PrefsCache() {
    }

    public static PrefsCache getInstance() {
        if (instance == null) {
            synchronized (PrefsCache.class) {
                if (instance == null) {
                    instance = new PrefsCache();
                }
            }
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /**
     * Returns how many listed keys were stored and queued for removal, e.g. keys {a, b, c} with
     * only a and c stored gives 2. Null or empty input returns 0 without opening an editor, and
     * the editor is applied only when something matched. A stored key listed twice counts twice,
     * because contains reads the stored file, not the pending edits.
     */
    public int removeAll(String[] keys) {
        if (keys == null || keys.length == 0) {
            return 0;
        }

        SharedPreferences.Editor editor = prefs.edit();

        int count = 0;
        for (String key : keys) {
            if (prefs.contains(key)) {
                editor.remove(key);
                count++;
            }
        }
        if (count > 0) {
            editor.apply();
        }

        return count;
    }

    public void putString2(String key, String value) {
        // Null or empty keys are silently ignored.
        if (!TextUtils.isEmpty(key)) {
            this.prefs.edit().putString(key, value).apply();
        }
    }

    public void remove2(String key) {
        // Checking first avoids opening an editor and writing when the key is absent.
        if (prefs.contains(key)) {
            this.prefs.edit().remove(key).apply();
        }
    }

    public Map<String, ?> getAll() {
        return prefs.getAll();
    }
}
