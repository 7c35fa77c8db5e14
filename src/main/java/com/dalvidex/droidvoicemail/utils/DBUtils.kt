/*
 * Helpers for inspecting a database schema and for joining strings with a delimiter. The two
 * getColumns overloads read a table's column names through either a SupportSQLiteDatabase or a
 * plain SQLiteDatabase. Both run the same one-row select and return null rather than throwing when
 * the query fails.
 */
package com.dalvidex.droidvoicemail.utils

import android.database.sqlite.SQLiteDatabase
import android.util.Log

import androidx.sqlite.db.SupportSQLiteDatabase

object DBUtils {
    fun getColumns(db: SupportSQLiteDatabase, tableName: String): List<String>? {
        var ar: MutableList<String>? = null
        try {
            // Only the cursor's column names are needed, and they are present even when the table
            // has no rows.
            val query = "select * from $tableName limit 1"
            db.query(query).use { c ->
                if (c != null) {
                    ar = ArrayList(c.columnNames.toList())
                }
            }
        } catch (e: Exception) {
            // The failure is logged with the table name as the tag, and null is returned.
            Log.v(tableName, e.message, e)
            e.printStackTrace()
        }
        return ar
    }

    fun getColumns(db: SQLiteDatabase, tableName: String): List<String>? {
        var ar: MutableList<String>? = null
        try {
            val query = "select * from $tableName limit 1"
            db.rawQuery(query, null).use { c ->
                if (c != null) {
                    ar = ArrayList(c.columnNames.toList())
                }
            }
        } catch (e: Exception) {
            Log.v(tableName, e.message, e)
            e.printStackTrace()
        }
        return ar
    }

    /**
     * For example, ["a", "b"] with "," gives "a,b", and an empty list gives "".
     */
    fun join(list: List<String>, delim: String?): String {
        val buf = StringBuilder()
        val num = list.size
        for (i in 0 until num) {
            if (i != 0) {
                buf.append(delim)
            }
            buf.append(list[i])
        }
        return buf.toString()
    }
}
