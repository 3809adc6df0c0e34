/*
 * Stores Picture rows in a single SQLite table in picture.db at schema version 1. onCreate defines
 * the table. insertPicture adds a row and returns its id. getPicList reads every row by column
 * position, and getPicture finds the first row with a matching oriImage by column name.
 * updatePicture writes the lock, time and dateTime fields back to the row whose id the Picture
 * carries, so pass it a Picture obtained from one of the read methods.
 */
package com.welsatec.sweetfun.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

import java.util.ArrayList

class PictureHelper(context: Context) : SQLiteOpenHelper(context, DB_NAME, null, 1) {

    companion object {
        const val DB_NAME = "picture.db"
        const val TABLE_NAME = "picture"

        const val ID = "id"
        const val CATEGORY_ID = "categoryId"
        const val PIC_ID = "picId"
        const val THUMB_URL = "thumbUrl"
        const val DETAIL_URL = "detailUrl"
        const val ORI_URL = "oriImage"
        const val IS_LOCK = "isLock"
        const val TIME = "time"
        const val DATE_TIME = "dateTime"
    }

    /**
     * The column order here is the order that getPicList's positional reads assume, from 0 for id
     * through 8 for dateTime.
     */
    override fun onCreate(db: SQLiteDatabase?) {
        db?.execSQL(
                """create table if not exists $TABLE_NAME (
  id integer primary key autoincrement,
  $CATEGORY_ID text,
  $PIC_ID text,
  $THUMB_URL text,
  $DETAIL_URL text,
  $ORI_URL text,
  $IS_LOCK integer default 0,
  $TIME integer default 1,
  $DATE_TIME text
 );""");
    }

    /**
     * The time column is not set here, so a new row gets the default value 1.
     * SQLiteDatabase.insert returns -1 when the insert fails.
     */
    fun insertPicture(categoryId: String?, picID: String, thumbUrl: String, detailUrl: String, oriUrl: String, isLock: Int, dateTime: String): Long {
        val db = writableDatabase
        val values = ContentValues()
        values.put(CATEGORY_ID, categoryId)
        values.put(PIC_ID, picID)
        values.put(THUMB_URL, thumbUrl)
        values.put(DETAIL_URL, detailUrl)
        values.put(ORI_URL, oriUrl)
        values.put(IS_LOCK, isLock)
        values.put(DATE_TIME, dateTime)
        val id = db.insert(TABLE_NAME, null, values)
        Log.d("PictureDb", "insertPicture id: " + id)
        return id
    }

    fun getPicList(): ArrayList<Picture> {
        val db = readableDatabase
        val cursor = db.rawQuery("select * from $TABLE_NAME desc;", arrayOf())

        val list = ArrayList<Picture>()
        // On an empty table the loop is skipped and an empty list is returned. moveToFirst must
        // come first because the do-while body reads a row before moveToNext is ever called.
        if (cursor != null && cursor.count > 0) {
            cursor.moveToFirst()
            do {
                // Indices 0 to 8 follow the create-table column order, so adding or reordering
                // columns shifts every index below.
                val id = cursor.getLong(0)
                val categoryId = cursor.getString(1)
                val picId = cursor.getString(2)
                val thumbUrl = cursor.getString(3)
                val detailUrl = cursor.getString(4)
                val oriUrl = cursor.getString(5)
                val isLock = cursor.getInt(6)
                val time = cursor.getInt(7)
                val dateTime = cursor.getString(8)
                val picture = Picture(id, categoryId, picId, thumbUrl, detailUrl, oriUrl, isLock, time, dateTime)
                list.add(picture)
            } while (cursor.moveToNext())
        }
        /* 游标调用close() 来释放结果。 */
        cursor?.close()
        return list;
    }

    /**
     * Only isLock, time and dateTime change; the URL and id fields stay as stored. If no row has
     * picture.id, the statement matches nothing and changes nothing.
     */
    fun updatePicture(picture: Picture) {
        val db = writableDatabase
        db.execSQL("""
    update $TABLE_NAME set $IS_LOCK = ?, $TIME = ?, $DATE_TIME = ? where $ID = ?;
  """.trimIndent(), arrayOf<Any?>(picture.isLock, picture.time, picture.dateTime, picture.id))
    }

    /**
     * Returns null when no row matches or when any exception occurs; if several rows share oriUrl,
     * only the first is used.
     */
    fun getPicture(oriUrl: String): Picture? {
        var cursor: Cursor? = null
        var picture: Picture? = null
        try {
            // The URL is passed as a bound argument rather than spliced into the SQL text.
            cursor = readableDatabase.rawQuery("select * from $TABLE_NAME where $ORI_URL = ?", arrayOf(oriUrl))

            if (cursor != null && cursor.moveToFirst()) {
                // Columns are looked up by name here, so unlike getPicList this read does not
                // depend on column order.
                val id = cursor.getLong(cursor.getColumnIndex(ID))
                val categoryId = cursor.getString(cursor.getColumnIndex(CATEGORY_ID))
                val picId = cursor.getString(cursor.getColumnIndex(PIC_ID))
                val thumbUrl = cursor.getString(cursor.getColumnIndex(THUMB_URL))
                val detailUrl = cursor.getString(cursor.getColumnIndex(DETAIL_URL))
                val oriUrl = cursor.getString(cursor.getColumnIndex(ORI_URL))
                val isLock = cursor.getInt(cursor.getColumnIndex(IS_LOCK))
                val time = cursor.getInt(cursor.getColumnIndex(TIME))
                val dateTime = cursor.getString(cursor.getColumnIndex(DATE_TIME))
                picture = Picture(id, categoryId, picId, thumbUrl, detailUrl, oriUrl, isLock, time, dateTime)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            // The finally block closes the cursor on the normal path and after a caught exception.
            cursor?.close()
        }
        return picture
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

    }
}
