package com.welsatec.sweetfun.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.welsatec.sweetfun.db.PictureHelper.Companion.CATEGORY_ID
import com.welsatec.sweetfun.db.PictureHelper.Companion.DATE_TIME
import com.welsatec.sweetfun.db.PictureHelper.Companion.ID
import com.welsatec.sweetfun.db.PictureHelper.Companion.IS_LOCK
import com.welsatec.sweetfun.db.PictureHelper.Companion.PIC_ID
import com.welsatec.sweetfun.db.PictureHelper.Companion.THUMB_URL
import com.welsatec.sweetfun.db.PictureHelper.Companion.TIME

/**
 * The dynamic wallpapers a rewarded video unlocked, one row per video, found by its videoUrl.
 * Same layout and rules as PictureHelper.
 */
class VideoHelper(context: Context) : SQLiteOpenHelper(context, DB_NAME, null, 1) {

    companion object {
        const val DB_NAME = "video.db"
        const val TABLE_NAME = "video"

        // The other columns are named as in PictureHelper.
        const val COVER_URL = "coverUrl"
        const val THUMB_VIDEO_URL = "thumbVideoUrl"
        const val VIDEO_URL = "videoUrl"
    }

    override fun onCreate(db: SQLiteDatabase?) {
        db?.execSQL(
                """create table if not exists $TABLE_NAME (
  id integer primary key autoincrement,
  $CATEGORY_ID text,
  $PIC_ID text,
  $THUMB_URL text,
  $COVER_URL text,
  $THUMB_VIDEO_URL text,
  $VIDEO_URL text,
  $IS_LOCK integer default 0,
  $TIME integer default 1,
  $DATE_TIME text
 );""")
    }

    /**
     * time is not written, so new rows take the column default of 1.
     */
    fun insertVideo(categoryId: String?, picId: String?, thumbUrl: String, coverUrl: String, thumbVideoUrl: String,
                    videoUrl: String, isLock: Int, dateTime: String): Long {
        val values = ContentValues()
        values.put(CATEGORY_ID, categoryId)
        values.put(PIC_ID, picId)
        values.put(THUMB_URL, thumbUrl)
        values.put(COVER_URL, coverUrl)
        values.put(THUMB_VIDEO_URL, thumbVideoUrl)
        values.put(VIDEO_URL, videoUrl)
        values.put(IS_LOCK, isLock)
        values.put(DATE_TIME, dateTime)
        return writableDatabase.insert(TABLE_NAME, null, values)
    }

    /**
     * The first row for videoUrl, or null when there is none.
     */
    fun getVideo(videoUrl: String): Video? {
        var cursor: Cursor? = null
        try {
            cursor = readableDatabase.rawQuery("select * from $TABLE_NAME where $VIDEO_URL = ?", arrayOf(videoUrl))
            if (!cursor.moveToFirst()) return null
            return Video(cursor.getLong(cursor.getColumnIndexOrThrow(ID)),
                    cursor.getString(cursor.getColumnIndexOrThrow(CATEGORY_ID)),
                    cursor.getString(cursor.getColumnIndexOrThrow(PIC_ID)),
                    cursor.getString(cursor.getColumnIndexOrThrow(THUMB_URL)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COVER_URL)),
                    cursor.getString(cursor.getColumnIndexOrThrow(THUMB_VIDEO_URL)),
                    cursor.getString(cursor.getColumnIndexOrThrow(VIDEO_URL)),
                    cursor.getInt(cursor.getColumnIndexOrThrow(IS_LOCK)),
                    cursor.getInt(cursor.getColumnIndexOrThrow(TIME)),
                    cursor.getString(cursor.getColumnIndexOrThrow(DATE_TIME)))
        } finally {
            cursor?.close()
        }
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

    }
}
