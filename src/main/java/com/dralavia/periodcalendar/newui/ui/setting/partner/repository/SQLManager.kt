// The partner users and their shared data on this phone (database PC_PartnerUsers.db, tables partner_user and partner_data).
package com.dralavia.periodcalendar.newui.ui.setting.partner.repository

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class SQLManager private constructor(context: Context) :
    SQLiteOpenHelper(context.applicationContext, "PC_PartnerUsers.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE partner_user (ppid TEXT PRIMARY KEY, fcm TEXT, name TEXT, self INTEGER)")
        db.execSQL("CREATE TABLE partner_data (ppid TEXT, data_key TEXT, value TEXT, update_time INTEGER, PRIMARY KEY (ppid, data_key))")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    private fun users(selection: String?, args: Array<String>?): List<PartnerUser> {
        val list = ArrayList<PartnerUser>()
        readableDatabase.query("partner_user", null, selection, args, null, null, null).use { c ->
            while (c.moveToNext()) {
                list.add(
                    PartnerUser(
                        c.getString(c.getColumnIndexOrThrow("ppid")),
                        c.getString(c.getColumnIndexOrThrow("fcm")) ?: "",
                        c.getString(c.getColumnIndexOrThrow("name")) ?: "",
                        c.getInt(c.getColumnIndexOrThrow("self")) == 1
                    )
                )
            }
        }
        return list
    }

    private fun values(user: PartnerUser) = ContentValues().apply {
        put("ppid", user.ppid)
        put("fcm", user.fcm)
        put("name", user.name)
        put("self", if (user.isSelf) 1 else 0)
    }

    fun queryPartnerUsers(): List<PartnerUser> = users("self = 0", null)

    fun insertPartnerUser(user: PartnerUser) {
        writableDatabase.insertWithOnConflict("partner_user", null, values(user), SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun findPartnerUserSelf(): PartnerUser? = users("self = 1", null).firstOrNull()

    fun delPartnerUserByPpid(ppid: String): Int {
        writableDatabase.delete("partner_data", "ppid = ?", arrayOf(ppid))
        return writableDatabase.delete("partner_user", "ppid = ?", arrayOf(ppid))
    }

    /** Writes each item (insert or replace); [db] is an open transaction's database, or null for this one. */
    fun updatePartnerDataByPpid(list: List<PartnerData>, db: SQLiteDatabase?): Int {
        val target = db ?: writableDatabase
        var count = 0
        for (item in list) {
            val values = ContentValues().apply {
                put("ppid", item.ppid)
                put("data_key", item.key)
                put("value", item.value)
                put("update_time", item.updateTime)
            }
            if (target.insertWithOnConflict("partner_data", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1L) count++
        }
        return count
    }

    fun updatePartnerUserByPpid(user: PartnerUser, db: SQLiteDatabase?): Int =
        (db ?: writableDatabase).update("partner_user", values(user), "ppid = ?", arrayOf(user.ppid))

    fun findPartnerUserByPpid(ppid: String): List<PartnerUser> = users("ppid = ?", arrayOf(ppid))

    fun findPartnerUserByFcm(fcm: String): List<PartnerUser> = users("fcm = ?", arrayOf(fcm))

    fun queryPartnerDataByPpid(ppid: String): List<PartnerData> {
        val list = ArrayList<PartnerData>()
        readableDatabase.query("partner_data", null, "ppid = ?", arrayOf(ppid), null, null, "data_key").use { c ->
            while (c.moveToNext()) {
                list.add(
                    PartnerData(
                        ppid,
                        c.getString(c.getColumnIndexOrThrow("data_key")),
                        c.getString(c.getColumnIndexOrThrow("value")) ?: "",
                        c.getLong(c.getColumnIndexOrThrow("update_time"))
                    )
                )
            }
        }
        return list
    }

    companion object {
        @Volatile
        private var instance: SQLManager? = null

        @JvmStatic
        fun getInstance(context: Context): SQLiteOpenHelper =
            instance ?: synchronized(this) { instance ?: SQLManager(context).also { instance = it } }
    }
}
