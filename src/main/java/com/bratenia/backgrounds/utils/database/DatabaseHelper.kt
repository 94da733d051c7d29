/*
 * Keeps favourite wallpapers in one SQLite table keyed by wallpaper id. getInstance hands out one
 * helper built on the application context, and insert, exists and delete all go through it. insert
 * calls exists first, then either reports the duplicate or writes the row and reports success to
 * the listener.
 */
package com.bratenia.backgrounds.utils.database

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.bratenia.backgrounds.utils.server.retrofit.model.codables.WPImages

/** The favourite wallpapers: one row (id, url) each. */
class DatabaseHelper private constructor(private val context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    /**
     * Exactly one of these runs for each insert call, on the caller's thread, before insert
     * returns.
     */
    interface DatabaseHelperListener {
        fun onInsertDataSuccess()
        fun onInsertDataExists()
    }

    override fun onCreate(db: SQLiteDatabase) {
        // INTEGER PRIMARY KEY makes id the rowid, so each wallpaper id can hold only one row;
        // insert checks exists before writing for that reason.
        db.execSQL("CREATE TABLE $TABLE_FAVORITES ($COLUMN_ID INTEGER PRIMARY KEY, $COLUMN_URL TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /**
     * Counts the matching rows. The id is bound as text, so 42 becomes "42", and SQLite gives that
     * bound value numeric affinity when it compares it with the INTEGER column.
     */
    fun exists(id: Long): Boolean =
        DatabaseUtils.queryNumEntries(readableDatabase, TABLE_FAVORITES, "$COLUMN_ID = ?", arrayOf("$id")) > 0

    fun delete(id: Long) {
        // Removes the row with this id; an id with no row changes nothing.
        writableDatabase.delete(TABLE_FAVORITES, "$COLUMN_ID = ?", arrayOf("$id"))
    }

    fun insert(image: WPImages, listener: DatabaseHelperListener) {
        if (exists(image.id)) {
            listener.onInsertDataExists()
            return
        }
        val values = ContentValues()
        values.put(COLUMN_ID, image.id)
        values.put(COLUMN_URL, image.url)
        writableDatabase.insert(TABLE_FAVORITES, null, values)
        listener.onInsertDataSuccess()
    }

    companion object {
        private const val DATABASE_NAME = "wallpapers.db"
        private const val DATABASE_VERSION = 1
        private const val TABLE_FAVORITES = "favorites"
        private const val COLUMN_ID = "id"
        private const val COLUMN_URL = "url"

        @Volatile
        private var instance: DatabaseHelper? = null

        fun getInstance(context: Context): DatabaseHelper {
            val app = context.applicationContext
            // A cached helper is reused only while it was built on the same application context;
            // otherwise a new helper is built and replaces it.
            return instance?.takeIf { it.context == app } ?: DatabaseHelper(app).also { instance = it }
        }
    }
}
