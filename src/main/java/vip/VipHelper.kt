package vip

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The membership record kept on the device: the day (yyyyMMdd) a membership started; the settings
 * screen shows it ending 30 days later. No record means no membership date to show.
 */
class VipHelper(context: Context) : SQLiteOpenHelper(context, "vip.db", null, 1) {

    class VipInfo(val date: String)

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("create table if not exists vip (id integer primary key autoincrement, date text)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    /** The latest record, or null when none was kept. */
    fun getVipInfo(): VipInfo? =
        readableDatabase.rawQuery("select date from vip order by id desc limit 1", null).use {
            if (it.moveToFirst() && !it.isNull(0)) VipInfo(it.getString(0)) else null
        }
}
