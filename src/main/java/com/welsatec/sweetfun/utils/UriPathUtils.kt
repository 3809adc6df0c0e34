package com.welsatec.sweetfun.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

object UriPathUtils {

    /**
     * The file path behind a file: or MediaStore content: uri; for a content uri without one, the
     * content is copied into the cache folder and that copy's path is returned.
     */
    @JvmStatic
    fun getPathFromUri(context: Context, uri: Uri): String {
        if (uri.scheme != ContentResolver.SCHEME_CONTENT) return uri.path ?: uri.toString()
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
            val index = it.getColumnIndex(MediaStore.MediaColumns.DATA)
            if (index >= 0 && it.moveToFirst() && !it.getString(index).isNullOrEmpty()) return it.getString(index)
        }
        val name = java.io.File(uri.lastPathSegment ?: "content").name
        val copy = java.io.File(context.cacheDir, if (name.isEmpty() || name == "." || name == "..") "content" else name)
        context.contentResolver.openInputStream(uri)?.use { input -> copy.outputStream().use { input.copyTo(it) } }
        return copy.path
    }
}
