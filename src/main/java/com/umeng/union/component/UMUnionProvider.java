package com.umeng.union.component;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.umeng.union.internal.AppContext;
import com.umeng.union.internal.PrefsCache;

/**
 * Key-value settings of the SDK shared by all processes of the app. Rows have the columns "k" and
 * "v"; the key is passed as the first selection argument.
 */
public class UMUnionProvider extends ContentProvider {

    public static Uri getContentUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".um_union_provider/kv");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private static PrefsCache prefs(Context context) {
        AppContext.init(context);
        return PrefsCache.getInstance();
    }

    private static String key(String[] selectionArgs) {
        return selectionArgs == null || selectionArgs.length == 0 ? null : selectionArgs[0];
    }

    /**
     * One row when the key is stored, none otherwise.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final String key = key(selectionArgs);
        final MatrixCursor cursor = new MatrixCursor(new String[]{"k", "v"});
        final PrefsCache prefs = prefs(getContext());
        if (key != null && prefs.getAll().containsKey(key)) {
            cursor.addRow(new Object[]{key, prefs.getString(key, null)});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (values != null) {
            prefs(getContext()).putString2(values.getAsString("k"), values.getAsString("v"));
        }
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final String key = key(selectionArgs);
        if (key == null) {
            return 0;
        }
        return prefs(getContext()).removeAll(new String[]{key});
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        insert(uri, values);
        return values == null ? 0 : 1;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
