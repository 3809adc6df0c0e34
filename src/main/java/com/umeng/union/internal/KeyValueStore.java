/*
 * Typed key-value storage on top of one string table. Every put turns its value into text, and
 * every get parses the text back, falling back to the caller's default on a missing key or bad
 * text. Keys are namespaced by a prefix. Each raw read, write or removal goes either to PrefsCache
 * or to the UMUnionProvider content provider, depending on AdClickHandler.shouldUsePrefs. Sets are
 * held as a JSON array string.
 */
package com.umeng.union.internal;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.union.component.UMUnionProvider;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

/**
 * 配置管理类
 */
public class KeyValueStore {

    private final String keyPrefix;

    public KeyValueStore(final String prefix) {
        // A prefix of "ads" becomes "ads_", so key "delay" is stored as "ads_delay"; an empty
        // prefix is used as is and adds nothing.
        this.keyPrefix = !TextUtils.isEmpty(prefix) ? prefix + "_" : prefix;
    }

    private String buildKey(String orig) {
        return keyPrefix + orig;
    }

    // Set

    public Set<String> getStringSet(String k, Set<String> d) {
        try {
            // The default here is the empty string, which JSONArray rejects, so a missing key
            // lands in the catch and returns d rather than an empty set.
            final String v = queryRaw(buildKey(k), "");
            final Set<String> result = new HashSet<>();
            final JSONArray array = new JSONArray(v);
            final int len = array.length();

            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    // Elements are read back as strings, and duplicates collapse in the HashSet.
                    result.add(array.optString(i));
                }
            }

            return result;
        } catch (Throwable ignored) {
        }

        return d;
    }

    // Write

    public void remove(String k) {
        removeRaw(buildKey(k));
    }

    public void putString(String k, String v) {
        // String.valueOf turns a null v into the text "null", which later reads back as that text,
        // not as null.
        putRaw(buildKey(k), String.valueOf(v));
    }

    /**
     * Goes to PrefsCache when shouldUsePrefs holds. Otherwise it goes to the provider, with
     * PrefsCache as the fallback if the insert throws. Any other failure is only printed.
     */
    private void putRaw(String fullKey, String v) {
        try {
            final Context c = AppContext.getContext();

            if (AdClickHandler.shouldUsePrefs(c)) {
                PrefsCache.getInstance().putString2(fullKey, v);
                return;
            }

            final ContentValues values = new ContentValues();
            values.put("k", fullKey);
            values.put("v", v);

            try {
                final ContentResolver resolver = c.getContentResolver();
                final Uri uri = UMUnionProvider.getContentUri(c);
                resolver.insert(uri, values);
            } catch (Throwable e) {
                PrefsCache.getInstance().putString2(fullKey, v);
            }
        } catch (Throwable er) {
            er.printStackTrace();
        }
    }

    public void putInt(String k, int v) {
        putRaw(buildKey(k), String.valueOf(v));
    }

    public void putLong(String k, long v) {
        putRaw(buildKey(k), String.valueOf(v));
    }

    public void putFloat(String k, float v) {
        putRaw(buildKey(k), String.valueOf(v));
    }

    public void putBoolean(String k, boolean v) {
        putRaw(buildKey(k), String.valueOf(v));
    }

    // Read

    public int getInt(String k, int d) {
        // The default is passed down as text, so a missing key parses back to d; unparseable
        // stored text also yields d.
        final String v = queryRaw(buildKey(k), String.valueOf(d));

        try {
            return Integer.parseInt(v);
        } catch (Exception ignored) {
        }

        return d;
    }

    public void putStringSet(String k, Set<String> v) {
        try {
            final JSONArray array = new JSONArray();

            if (v != null) {
                for (String item : v) {
                    array.put(item);
                }
            }

            // A null set is stored as "[]"; JSON errors are swallowed and nothing is written.
            putRaw(buildKey(k), array.toString());
        } catch (Throwable ignored) {
        }
    }

    public long getLong(String k, long d) {
        final String v = queryRaw(buildKey(k), String.valueOf(d));

        try {
            return Long.parseLong(v);
        } catch (Exception ignored) {
        }

        return d;
    }

    public float getFloat(String k, float d) {
        final String v = queryRaw(buildKey(k), String.valueOf(d));

        try {
            return Float.parseFloat(v);
        } catch (Exception ignored) {
        }

        return d;
    }

    public String getString(String k, String d) {
        return queryRaw(buildKey(k), d);
    }

    public boolean getBoolean(String k, boolean d) {
        final String v = queryRaw(buildKey(k), String.valueOf(d));

        try {
            // parseBoolean never throws: only "true" in any case gives true, so stored text like
            // "yes" reads as false even when d is true.
            return Boolean.parseBoolean(v);
        } catch (Exception ignored) {
        }

        return d;
    }

    /**
     * Reads PrefsCache when shouldUsePrefs holds. Otherwise it reads the provider row, using
     * defVal if there is no row. PrefsCache is read only when the provider gives a null cursor.
     * Exceptions yield defVal.
     */
    private String queryRaw(String fullKey, String defVal) {
        Cursor c = null;
        String r;
        try {
            final Context context = AppContext.getContext();

            if (AdClickHandler.shouldUsePrefs(context)) {
                return PrefsCache.getInstance().getString(fullKey, defVal);
            }

            final String[] selectionArgs = new String[]{fullKey};
            c = context.getContentResolver().query(UMUnionProvider.getContentUri(context), null, null, selectionArgs, null);

            if (c != null) {
                if (c.moveToFirst()) {
                    // A row replaces the default; with a cursor but no row, defVal is returned
                    // without consulting PrefsCache.
                    defVal = c.getString(c.getColumnIndex("v"));
                }

                return defVal;
            }

            r = PrefsCache.getInstance().getString(fullKey, defVal);
        } catch (Exception e) {
            e.printStackTrace();
            r = defVal;
        } finally {
            // The cursor is closed on every path, including the early return from inside the try.
            if (c != null) {
                try {
                    c.close();
                } catch (Throwable ignored) {
                }
            }
        }
        return r;
    }

    private void removeRaw(String fullKey) {
        try {
            final Context c = AppContext.getContext();

            // Removal follows the same route as putRaw, so a key is deleted from wherever writes
            // go under the same condition.
            if (AdClickHandler.shouldUsePrefs(c)) {
                PrefsCache.getInstance().remove2(fullKey);
                return;
            }

            final String[] selectionArgs = new String[]{fullKey};

            try {
                c.getContentResolver().delete(UMUnionProvider.getContentUri(c), null, selectionArgs);
            } catch (Throwable e) {
                PrefsCache.getInstance().remove2(fullKey);
            }
        } catch (Throwable er) {
            er.printStackTrace();
        }
    }
}
