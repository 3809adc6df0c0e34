/*
 * Keeps a search history in one SQLite table. Each search text is appended as a new row with an
 * auto-increment id, and the ten most recent distinct texts are read back. Every operation
 * swallows any exception, so a failed write is lost without notice and a failed read returns an
 * empty list.
 */
package com.welsatec.sweetfun.ui.search

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class SearchHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DB_VERSION) {

    companion object {
        const val DATABASE_NAME = "qybz.db"
        const val DB_VERSION = 1
        const val TABLE_SEARCH_HISTORY = "dd_search_history"
    }

    override fun onCreate(db: SQLiteDatabase?) {
        db?.execSQL("CREATE TABLE IF NOT EXISTS $TABLE_SEARCH_HISTORY (id integer PRIMARY KEY AUTOINCREMENT,search_text text);")
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // An upgrade discards all stored history and recreates the empty table.
        db?.execSQL("DROP TABLE IF EXISTS $TABLE_SEARCH_HISTORY;")
        onCreate(db)
    }

    fun addItem(text: String) {
        try {
            val sql = "INSERT INTO $TABLE_SEARCH_HISTORY ( search_text ) VALUES ( ? );"
            // The text is bound as a parameter, so quotes in it need no escaping. Repeated
            // searches are stored as separate rows.
            writableDatabase.execSQL(sql, arrayOf<Any>(text))
        } catch (e: Exception) {
        }
    }

    fun searchLast10(): ArrayList<String>  {
        try {
            // DISTINCT collapses repeated texts, so the list holds at most ten different entries,
            // with higher ids first.
            val sql = "SELECT DISTINCT search_text FROM ${TABLE_SEARCH_HISTORY} ORDER BY id DESC LIMIT 10;"
            val cursor = writableDatabase.rawQuery(sql, arrayOf())
            val dataList = ArrayList<String>()
            while (cursor.moveToNext()) {
                val item = cursor.getString(cursor.getColumnIndex("search_text"))
                dataList.add(item)
            }
            cursor.close()
            return dataList
        } catch (e: Exception) {
            return ArrayList<String>()
        }
    }

    fun clear() {
        try {
            // Deletes all rows but keeps the table. With AUTOINCREMENT, new ids keep rising past
            // the old ones, so newest-first ordering still holds.
            val sql = "DELETE FROM ${TABLE_SEARCH_HISTORY};"
            writableDatabase.execSQL(sql)
        } catch (e: Exception) { }
    }

}
