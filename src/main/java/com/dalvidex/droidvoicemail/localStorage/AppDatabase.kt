/*
 * Defines the Room database over the seven entity tables, hands out one shared instance, and
 * upgrades older files by rebuilding every table. getDatabase builds the instance once.
 * buildDatabase registers a migration from each version 9 through 35 to DATABASE_VERSION, and each
 * of these runs alterDatabase. alterDatabase passes every table to alterTableScheme, which renames
 * the old table aside, creates the current schema from DatabaseContract, copies across the columns
 * the old table had, drops the renamed copy and then applies any index statement.
 */
package com.dalvidex.droidvoicemail.localStorage

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.room.TypeConverters
import androidx.sqlite.db.SupportSQLiteDatabase

import com.dalvidex.droidvoicemail.data.CallRoute
import com.dalvidex.droidvoicemail.data.Greeting
import com.dalvidex.droidvoicemail.data.NotSpammer
import com.dalvidex.droidvoicemail.data.Spammer
import com.dalvidex.droidvoicemail.data.TranscriptionLanguage
import com.dalvidex.droidvoicemail.data.UploadPhoneContact
import com.dalvidex.droidvoicemail.data.VoiceMail
import com.dalvidex.droidvoicemail.localStorage.DatabaseContract.CREATE_SPAMMER_PHONE_NUMBER_INDEX_FOR_TABLE
import com.dalvidex.droidvoicemail.localStorage.DatabaseContract.CREATE_SPAMMER_PHONE_NUMBER_INDEX_FOR_TABLE_NOT_SPAMMER
import com.dalvidex.droidvoicemail.localStorage.DatabaseContract.CREATE_VOICE_MAIL_ID_INDEX_FOR_VOICEMAIL_TABLE
import com.dalvidex.droidvoicemail.localStorage.DatabaseContract.DATABASE_CREATE_CALL_ROUTE_TABLE
import com.dalvidex.droidvoicemail.localStorage.DatabaseContract.DATABASE_CREATE_LANGUAGE_TABLE
import com.dalvidex.droidvoicemail.localStorage.DatabaseContract.DATABASE_CREATE_NOT_SPAMMER_TABLE
import com.dalvidex.droidvoicemail.localStorage.DatabaseContract.DATABASE_CREATE_SPAMMER_TABLE
import com.dalvidex.droidvoicemail.localStorage.DatabaseContract.DATABASE_CREATE_TABLE_GREETING
import com.dalvidex.droidvoicemail.localStorage.DatabaseContract.DATABASE_CREATE_UPLOAD_CONTACT
import com.dalvidex.droidvoicemail.localStorage.DatabaseContract.DATABASE_CREATE_VOICE_MAIL
import com.dalvidex.droidvoicemail.localStorage.DatabaseContract.DATABASE_VERSION
import com.dalvidex.droidvoicemail.localStorage.DatabaseContract.TABLE_CALL_ROUTE
import com.dalvidex.droidvoicemail.localStorage.DatabaseContract.TABLE_GREETING
import com.dalvidex.droidvoicemail.localStorage.DatabaseContract.TABLE_NOT_SPAMMER
import com.dalvidex.droidvoicemail.localStorage.DatabaseContract.TABLE_SPAMMER
import com.dalvidex.droidvoicemail.localStorage.DatabaseContract.TABLE_TRANSCRIPTION_LANGUAGE
import com.dalvidex.droidvoicemail.localStorage.DatabaseContract.TABLE_UPLOAD_CONTACT
import com.dalvidex.droidvoicemail.localStorage.DatabaseContract.VM_DATABASE_TABLE
import com.dalvidex.droidvoicemail.utils.DBUtils

import org.apache.commons.lang3.StringUtils

/**
 * This version must stay equal to DatabaseContract.DATABASE_VERSION, because the migrations are
 * built to that constant and Room looks for a path that ends at this number.
 */
@Database(entities = [
    VoiceMail::class,
    Greeting::class,
    TranscriptionLanguage::class,
    Spammer::class,
    NotSpammer::class,
    UploadPhoneContact::class,
    CallRoute::class], version = 35, exportSchema = false)
@TypeConverters(DateConverter::class)
abstract class AppDatabase : RoomDatabase() {

    abstract fun voiceMailDao(): VoiceMailDao

    abstract fun greetingDao(): GreetingDao

    abstract fun transcriptionLanguageDao(): TranscriptionLanguageDao

    abstract fun spammerDao(): SpammerDao

    abstract fun notSpammerDao(): NotSpammerDao

    abstract fun contactDao(): ContactDao

    abstract fun callRouteDao(): CallRouteDao

    companion object {
        /**
         * Volatile so that a thread reading INSTANCE outside the lock sees a fully built database
         * once another thread has stored it.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            // Double-checked locking: once the database is built, the fast path returns without
            // taking the lock, and the second check inside the lock stops two racing callers from
            // each building a database. Only the first caller's context is used to build it.
            return INSTANCE ?: synchronized(this) {
                val instance = INSTANCE ?: buildDatabase(context)
                INSTANCE = instance
                instance
            }
        }

        private fun buildDatabase(context: Context): AppDatabase {
            val appDatabase = Room.databaseBuilder(
                context, AppDatabase::class.java, "wp.db"
            )

            // Every older version migrates straight to the current schema
            for (i in 9..35) {
                // Any stored version in 9..35 reaches the current one in a single step; a file
                // older than 9 has no registered migration.
                appDatabase.addMigrations(object : Migration(i, DATABASE_VERSION) {
                    override fun migrate(database: SupportSQLiteDatabase) {
                        alterDatabase(database)
                    }
                })
            }

            // Opening a file written by a newer version drops and recreates the tables instead of
            // failing, and their rows are lost.
            appDatabase.fallbackToDestructiveMigrationOnDowngrade()

            return appDatabase.build()
        }

        private fun alterDatabase(database: SupportSQLiteDatabase) {
            alterTableScheme(
                database,
                VM_DATABASE_TABLE,
                DATABASE_CREATE_VOICE_MAIL,
                CREATE_VOICE_MAIL_ID_INDEX_FOR_VOICEMAIL_TABLE
            )
            alterTableScheme(
                database,
                TABLE_UPLOAD_CONTACT,
                DATABASE_CREATE_UPLOAD_CONTACT,
                null
            )

            alterTableScheme(
                database,
                TABLE_SPAMMER,
                DATABASE_CREATE_SPAMMER_TABLE,
                CREATE_SPAMMER_PHONE_NUMBER_INDEX_FOR_TABLE
            )

            alterTableScheme(
                database,
                TABLE_NOT_SPAMMER,
                DATABASE_CREATE_NOT_SPAMMER_TABLE,
                CREATE_SPAMMER_PHONE_NUMBER_INDEX_FOR_TABLE_NOT_SPAMMER
            )

            alterTableScheme(
                database,
                TABLE_TRANSCRIPTION_LANGUAGE,
                DATABASE_CREATE_LANGUAGE_TABLE, null
            )

            alterTableScheme(
                database,
                TABLE_GREETING,
                DATABASE_CREATE_TABLE_GREETING, null
            )

            alterTableScheme(
                database,
                TABLE_CALL_ROUTE,
                DATABASE_CREATE_CALL_ROUTE_TABLE, null
            )
        }

        private fun alterTableScheme(
            database: SupportSQLiteDatabase,
            tableName: String,
            createTableStatement: String,
            additionalCommand: String?
        ) {
            // A null or empty column list is treated as a missing table: the schema is simply
            // created and nothing is copied.
            val oldColumns = DBUtils.getColumns(database, tableName)


            if (oldColumns != null && oldColumns.isNotEmpty()) {

                // For tableName vm this renames the table to temp_vm, which frees the name for the
                // new schema; the table's rows and indexes move with it.
                val alterCommand: String =
                    "ALTER table " + tableName + " RENAME TO " + "'temp_" + tableName + "'"

                database.execSQL(alterCommand)
            }

            database.execSQL(createTableStatement)

            if (oldColumns != null && oldColumns.isNotEmpty()) {
                // The old column names serve as both the insert list and the select list, so only
                // columns the old table had are copied. For example, old columns _id,frm,rcdt give
                // INSERT OR REPLACE INTO vm (_id,frm,rcdt) SELECT _id,frm,rcdt from temp_vm, and
                // any newer columns take their default or NULL.
                val columns: String = StringUtils.join(oldColumns, ",")
                val updateCommand: String = String.format(
                    "INSERT OR REPLACE INTO %s (%s) SELECT %s from temp_%s",
                    tableName,
                    columns,
                    columns,
                    tableName
                )

                database.execSQL(updateCommand)

                // Dropping the renamed table also drops the indexes it carried over, which frees
                // their names.
                val dropCommand: String = "drop table '" + "temp_" + tableName + "'"

                database.execSQL(dropCommand)
            }

            // Runs after the drop because an index statement using IF NOT EXISTS would be skipped
            // while its name still belonged to the renamed table.
            if (additionalCommand != null) {
                database.execSQL(additionalCommand)
            }
        }
    }
}
