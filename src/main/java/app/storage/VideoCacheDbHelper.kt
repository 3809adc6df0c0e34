/*
 * Keeps text entries in a single SQLite table with an autoincrement id, inserting one string at a
 * time and reading all rows back as VideoCacheEntry objects. Rows are read by column position, id
 * first and then data, which matches the create statement.
 */
package app.storage

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

class VideoCacheDbHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
    companion object {
        const val DATABASE_NAME = "videoCache.db"
        const val TABLE_NAME = "videoCache"

        const val ID = "id"
        const val DATA = "data"
    }

    override fun onCreate(database: SQLiteDatabase?) {
        database?.execSQL(
            """
        create table if not exists $TABLE_NAME (
          $ID integer primary key autoincrement,
          $DATA text
         );
        """.trimIndent()
        )
    }

    override fun onUpgrade(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

    }

    fun insert( data: String): Long {
        Log.d("VideoCacheDb", "insert: $data")
        // 获得数据库操作对象
        val db: SQLiteDatabase = writableDatabase
        val cv = ContentValues().apply {
            put(DATA, data)
        }
        // Returns the new row id, or -1 if the insert fails.
        val insert = db.insert(TABLE_NAME, null, cv)
        Log.d("VideoCacheDb", "insertVideoCache id: $insert")
        return insert
    }

    /*
   查询所有记录
    */
    fun queryAllVideoCaches(): ArrayList<VideoCacheEntry> {
        val sql = "select * from $TABLE_NAME;"
        val cursor = writableDatabase.rawQuery(sql, arrayOf())
        val allVideoCaches = ArrayList<VideoCacheEntry>()
        // With no rows, the do-while is skipped and an empty list is returned; the loop reads a
        // row before it advances.
        if (cursor.count > 0) {
        cursor.moveToFirst()
        do {
            // Column 0 is the id and column 1 is the data, as in the create statement.
            val videoCache = VideoCacheEntry(
            cursor.getLong(0),
            cursor.getString(1)
            )
            allVideoCaches.add(videoCache)
        } while (cursor!!.moveToNext())
        }
        cursor.close()
        return allVideoCaches
    }
}
