/*
 * Stores picture entries in one SQLite table that is created when the database is first opened,
 * and inserts, lists, finds by original-image URL and updates them. Reads turn rows into
 * PictureRecord objects. queryAllPictures maps columns by position, while findPictureByOriUrl maps
 * them by name, so the column order in the create statement matters only to the former.
 * updatePicture writes back only the lock, time and date fields of a record, matched by its id.
 */
package app.storage

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

class PictureDbHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
    companion object {
        const val DATABASE_NAME = "picture.db"
        const val TABLE_NAME = "picture"

        /**
         * Column names; the create statement lists them in this order, giving positions 0 (ID) to
         * 8 (DATE_TIME) for positional reads.
         */
        const val ID = "id"
        const val CATEGORY_ID = "categoryId"
        const val PIC_ID = "picId"
        const val THUMB_URL = "thumbUrl"
        const val DETAIL_URL = "detailUrl"
        const val ORI_IMAGE = "oriImage"
        const val IS_LOCK = "isLock"
        const val TIME = "time"
        const val DATE_TIME = "dateTime"
    }

    override fun onCreate(database: SQLiteDatabase?) {
        // New rows get isLock 0 and time 1 unless those columns are given; insertPicture never
        // sets time, so every inserted row starts with time 1.
        database?.execSQL(
            """
        create table if not exists $TABLE_NAME (
          $ID integer primary key autoincrement,
          $CATEGORY_ID text,
          $PIC_ID text,
          $THUMB_URL text,
          $DETAIL_URL text,
          $ORI_IMAGE text,
          $IS_LOCK integer default 0,
          $TIME integer default 1,
          $DATE_TIME text
         );
        """.trimIndent()
        )
    }

    override fun onUpgrade(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

    }

    fun insertPicture(
        categoryId: String?,
        picID: String,
        thumbUrl: String,
        detailUrl: String,
        oriUrl: String,
        isLock: Int,
        dateTime: String
    ): Long {
        // 获得数据库操作对象
        val db: SQLiteDatabase = writableDatabase
        val cv = ContentValues().apply {
            put(CATEGORY_ID, categoryId)
            put(PIC_ID, picID)
            put(THUMB_URL, thumbUrl)
            put(DETAIL_URL, detailUrl)
            put(ORI_IMAGE, oriUrl)
            put(IS_LOCK, isLock)
            put(DATE_TIME, dateTime)
        }
        // Returns the new autoincrement row id, or -1 when the insert fails.
        val insert = db.insert(TABLE_NAME, null, cv)
        Log.d("PictureDb", "insertPicture id: $insert")
        return insert
    }

    /*
    查询所有记录
     */
    fun queryAllPictures(): ArrayList<PictureRecord> {
        val sql = "select * from $TABLE_NAME desc;"
        val db = readableDatabase
        val cursor = db.rawQuery(sql, arrayOf())

        val allPictures = ArrayList<PictureRecord>()
        // The count check keeps an empty table from reaching the do-while, which reads a row
        // before it tests moveToNext; an empty table gives an empty list.
        if (cursor != null && cursor.count > 0) {
            cursor.moveToFirst() // 把游标放在第一行
            do {
                val picture = PictureRecord(
                    cursor.getLong(0),
                    cursor.getString(1),
                    cursor.getString(2),
                    cursor.getString(3),
                    cursor.getString(4),
                    cursor.getString(5),
                    cursor.getInt(6),
                    cursor.getInt(7),
                    cursor.getString(8)
                )
                allPictures?.add(picture)
            } while (cursor!!.moveToNext())
        }
        cursor?.close()
        return allPictures
    }

    /*
   根据oriImage查询
  */
    fun findPictureByOriUrl(oriUrl: String): PictureRecord? {
        val sql = "select * from $TABLE_NAME where $ORI_IMAGE = ?"
        var cursor: Cursor? = null // 初始化游标
        var picture: PictureRecord? = null;
        try {
            val db = readableDatabase
            cursor = db.rawQuery(sql, arrayOf(oriUrl))
            // If several rows share the URL, only the first one is returned; with no matching row,
            // moveToFirst is false and the result stays null.
            if (cursor != null && cursor.moveToFirst()) {
                picture = PictureRecord(
                    cursor.getLong(cursor.getColumnIndex(ID)),
                    cursor.getString(cursor.getColumnIndex(CATEGORY_ID)),
                    cursor.getString(cursor.getColumnIndex(PIC_ID)),
                    cursor.getString(cursor.getColumnIndex(THUMB_URL)),
                    cursor.getString(cursor.getColumnIndex(DETAIL_URL)),
                    cursor.getString(cursor.getColumnIndex(ORI_IMAGE)),
                    cursor.getInt(cursor.getColumnIndex(IS_LOCK)),
                    cursor.getInt(cursor.getColumnIndex(TIME)),
                    cursor.getString(cursor.getColumnIndex(DATE_TIME))
                )
            }
        } catch (e: Exception) {
            // Any error is printed and gives null, which looks the same as no match.
            e.printStackTrace()
        } finally {
            cursor?.close() // 关闭游标，防止出现内存泄漏
        }
        return picture
    }

    /*
      更新picture
     */
    fun updatePicture(picture: PictureRecord) {
        val sql = """
    update $TABLE_NAME set $IS_LOCK = ?, $TIME = ?, $DATE_TIME = ? where $ID = ?;
  """.trimIndent()
        // Arguments are bound in the order of the placeholders; if no row has this id, nothing
        // changes.
        writableDatabase.execSQL(sql, arrayOf(picture.isLock, picture.time, picture.dateTime, picture.id))
    }
}
