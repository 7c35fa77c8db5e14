/*
 * Collects the database file name, schema version, table and column names, CREATE statements and
 * query strings shared by the Room DAOs and the migration in AppDatabase. Many queries end in an
 * operator such as '= ' or 'IN ' and are prefixes: a DAO appends a bind parameter like
 * :phoneNumber, or a caller appends a value or list. The CREATE strings are what the migration
 * rebuilds each table from, so they must describe the same columns the entity classes map.
 */
package com.dalvidex.droidvoicemail.localStorage

object DatabaseContract {

    const val DATABASE_VERSION = 35

    /**
     * AppDatabase passes the literal wp.db to its builder rather than this constant, so the two
     * must be changed together.
     */
    const val DATABASE_NAME = "wp.db"

    // ----------------------------------------------------------------------------------
    // ---------------------------- Voice Mail Table Related ----------------------------
    // ----------------------------------------------------------------------------------

    const val VM_DATABASE_TABLE: String = "vm"

    /**
     * Column names of the vm table; they match the names in DATABASE_CREATE_VOICE_MAIL, and the
     * query strings below also spell them out directly.
     */
    const val VM_COLUMN_ID: String = "_id"

    const val VM_COLUMN_FROM: String = "frm"

    const val VM_COLUMN_RECEIVED_DATE: String = "rcdt"

    const val VM_COLUMN_READ: String = "rd"

    const val VM_COLUMN_NOTIF: String = "noti"

    const val VM_COLUMN_FILE_PATH: String = "pth"

    const val VM_COLUMN_REMOTE_PATH: String = "rpth"

    const val VM_COLUMN_VM_ID: String = "vmid"

    const val VM_COLUMN_DURATION: String = "dur"

    const val VM_COLUMN_DELETED: String = "del"

    const val VM_COLUMN_TRANSCRIPTION: String = "trans"

    const val VM_COLUMN_TRANSCRIPTION_STATE: String = "state"

    const val VM_COLUMN_CONTACT_NAME: String = "contactName"

    const val VM_COLUMN_ANDROID_CONTACT_ID: String = "androidContactId"

    const val VM_COLUMN_IS_WELCOME_MESSAGE: String = "isWelcomeMessage"

    const val VM_COLUMN_IS_URGENT_MESSAGE: String = "isUrgent"

    const val VM_COLUMN_IS_SPAM_VOICEMAIL: String = "isSpamVoiceMail"

    const val VM_COLUMN_IS_SUSPECTED_SPAM_VOICEMAIL: String = "isSuspectedSpamVoicemail"


    /**
     * The trailing space keeps a clause appended by concatenation separate from the table name.
     */
    const val QUERY_ALL_VOICEMAILS: String = "SELECT * FROM vm "

    /**
     * Yields one row per distinct sender; for the other columns, SQLite takes the values from some
     * row of each group, not a chosen one.
     */
    const val GET_SENDER_PHONE_NUMBER_LIST: String = "SELECT * FROM vm GROUP BY frm"

    const val MARK_ALL_VOICE_MAIL_AS_READ: String = "UPDATE vm SET rd = 1 "

    /**
     * Prefix: the sender value is appended after '= ' so that only that sender's voicemails are
     * marked read.
     */
    const val MARK_ALL_VOICE_MAIL_BELONG_PHONE_NUMBER_AS_READ: String =
        "UPDATE vm SET rd = 1 WHERE frm = "

    const val QUERY_ALL_SPAM_VOICEMAILS: String =
        "SELECT * FROM vm WHERE isSpamVoiceMail = 1"

    const val GET_COUNT_OF_VOICEMAILS: String =
        "SELECT COUNT(*) FROM vm WHERE isWelcomeMessage = 0"

    /**
     * Rows where isWelcomeMessage or isSpamVoiceMail is NULL are not counted, since NULL = 0 is
     * not true in SQL.
     */
    const val GET_COUNT_OF_READ_VOICEMAIL: String =
        "SELECT COUNT(*) FROM vm WHERE rd = 1 AND isWelcomeMessage = 0 AND isSpamVoiceMail = 0"

    const val SET_ALL_MESSAGE_NOTIFIED: String =
        "UPDATE vm SET noti = 1"


    /**
     * Selects undeleted, non-welcome voicemails in state 3 whose sender is not on the spammer list
     * and whose androidContactId is -1 or NULL. spammerPhoneNumber is declared not null, which
     * keeps the NOT IN test from returning no rows, as a NULL in the subquery would make it do.
     */
    const val GET_ALL_VOICEMAILS_WITH_SENDER_NOT_IN_SPAMMER_LIST: String =
        "SELECT * FROM vm WHERE frm NOT IN " +
                "(SELECT spammerPhoneNumber FROM spammerTable) AND " +
                "(androidContactId == -1 OR " +
                "androidContactId IS NULL) AND " +
                "del = 0 AND state = 3 AND isWelcomeMessage = 0"


    const val GET_COUNT_OF_UNDELETED_VOICE_MAIL: String =
        "SELECT COUNT(_id) FROM vm  WHERE del = 0"


    /**
     * Prefix: the vmid value is appended; once the unique index on vmid exists, the count is 0 or
     * 1.
     */
    const val GET_COUNT_OF_SPECIFIC_VOICE_MAIL: String =
        "SELECT COUNT(_id) FROM vm  WHERE vmid = "

    /**
     * Prefix that takes the local _id, not vmid, and removes the row outright rather than setting
     * del.
     */
    const val DELETE_VOICE_MAIL_FOREVER: String =
        "DELETE FROM vm WHERE _id = "

    /**
     * Makes vmid unique, so inserting a second row with an existing vmid conflicts; IF NOT EXISTS
     * lets the migration run it even when the name is already taken.
     */
    const val CREATE_VOICE_MAIL_ID_INDEX_FOR_VOICEMAIL_TABLE: String =
        "CREATE UNIQUE INDEX IF NOT EXISTS index_vmid ON vm (vmid)"

    /**
     * Rows copied by the migration fill only the columns the old table had, so any column added
     * here needs a default or must allow NULL, or the copy fails on not null.
     */
    const val DATABASE_CREATE_VOICE_MAIL: String =
        "CREATE TABLE vm" +
                "(" +
                "_id integer primary key autoincrement," +
                "frm TEXT not null," +
                "rcdt TEXT not null," +
                "rd int not null," +
                "noti int not null," +
                "pth text not null," +
                "rpth text not null," +
                "vmid text not null," +
                "dur int not null," +
                "del int not null," +
                "trans text not null," +
                "state int not null, " +
                "contactName text," +
                "androidContactId int," +
                "isWelcomeMessage int," +
                "isUrgent int," +
                "isSpamVoiceMail int default 0," +
                "isSuspectedSpamVoicemail int default 0" +
                ")"

    // ----------------------------------------------------------------------------------
    // ---------------------------- Not Spammer Table Related ----------------------------
    // ----------------------------------------------------------------------------------

    const val TABLE_NOT_SPAMMER: String = "notSpammerTable"

    const val NOT_SPAMMER_ID: String = "_id"

    const val NOT_SPAMMER_PHONE_NUMBER: String = "notSpammerPhoneNumber"

    const val QUERY_ALL_NOT_SPAMMER: String = "SELECT * FROM $TABLE_NOT_SPAMMER"

    const val QUERY_NOT_SPAMMER =
        "SELECT * FROM $TABLE_NOT_SPAMMER WHERE $NOT_SPAMMER_PHONE_NUMBER = "


    /**
     * Unique index on notSpammerPhoneNumber, so inserting a number that is already present
     * conflicts, and a REPLACE insert swaps out the old row.
     */
    const val CREATE_SPAMMER_PHONE_NUMBER_INDEX_FOR_TABLE_NOT_SPAMMER: String =
        "CREATE UNIQUE INDEX IF NOT EXISTS index_notSpammerPhoneNumber ON notSpammerTable (notSpammerPhoneNumber)"

    const val DATABASE_CREATE_NOT_SPAMMER_TABLE: String =
        "CREATE TABLE notSpammerTable" +
                "(" +
                "_id integer primary key autoincrement," +
                "notSpammerPhoneNumber text not null" +
                ")"

    // ------------------------------------------------------------------------------
    // ---------------------------- Spammer Table Related ----------------------------
    // ------------------------------------------------------------------------------

    const val TABLE_SPAMMER: String = "spammerTable"

    const val SPAMMER_ID: String = "_id"

    const val SPAMMER_PHONE_NUMBER: String = "spammerPhoneNumber"

    const val SHORT_PHONE_NUMBER: String = "shortPhoneNumber"

    /**
     * Returns bare numbers; SpammerDao maps the result to a list of String.
     */
    const val QUERY_ALL_SPAMMER_PHONE_NUMBER: String =
        "SELECT spammerPhoneNumber FROM spammerTable"

    /**
     * Prefix: SpammerDao appends :phoneNumber and gets back the number of rows removed.
     */
    const val DELETE_SPAMMER: String =
        "DELETE FROM spammerTable WHERE spammerPhoneNumber = "

    const val DELETE_ALL_SPAMMER: String =
        "DELETE FROM spammerTable"

    const val QUERY_SPAMMER: String =
        "SELECT * FROM spammerTable WHERE spammerPhoneNumber = "

    const val QUERY_ALL_SPAMMER: String = "SELECT * FROM spammerTable"


    const val CREATE_SPAMMER_PHONE_NUMBER_INDEX_FOR_TABLE: String =
        "CREATE UNIQUE INDEX IF NOT EXISTS index_spammerPhoneNumber ON spammerTable (spammerPhoneNumber)"

    const val DATABASE_CREATE_SPAMMER_TABLE: String =
        "CREATE TABLE spammerTable" +
                "(" +
                "_id integer primary key autoincrement," +
                "spammerPhoneNumber text not null" +
                ")"

    // ----------------------------------------------------------------------------------
    // ---------------------------- Upload Contact Table Related ----------------------------
    // ----------------------------------------------------------------------------------

    const val TABLE_UPLOAD_CONTACT: String = "uploadContactTable"
    const val UPLOAD_CONTACT_ID: String = "_id"

    const val UPLOAD_CONTACT_FIRST_NAME: String = "firstName"

    const val UPLOAD_CONTACT_LAST_NAME: String = "lastName"

    const val UPLOAD_CONTACT_PHONE_NUMBER: String = "phoneNumber"

    const val ANDROID_CONTACT_ID: String = "androidContactId"


    const val QUERY_ALL_CONTACTS: String =
        "SELECT * FROM uploadContactTable"

    const val DELETE_ALL_CONTACT: String =
        "DELETE FROM uploadContactTable"


    /**
     * Every column except _id may be NULL, so a contact with missing parts can still be stored.
     */
    const val DATABASE_CREATE_UPLOAD_CONTACT: String =
        "CREATE TABLE uploadContactTable" +
                "(" +
                "_id integer primary key autoincrement," +
                "lastName text," +
                "firstName text," +
                "phoneNumber text," +
                "androidContactId text" +
                ")"

    // ----------------------------------------------------------------------------------
    // ---------------------------- Transcription Language Table Related ----------------------------
    // ----------------------------------------------------------------------------------

    const val TABLE_TRANSCRIPTION_LANGUAGE: String = "transcriptionLanguageTable"

    const val LANGUAGE_CODE: String = "languageCode"

    const val LANGUAGE_NAME: String = "languageName"

    const val IS_SELECTED: String = "isSelected"

    const val SELECTED_TIME: String = "selectedTime"

    /**
     * Returns only the languageCode of selected rows, in no defined order.
     */
    const val QUERY_SELECTED_UNFIXED_LANGUAGE_CODE: String =
        "SELECT languageCode FROM transcriptionLanguageTable WHERE isSelected = 1"

    const val QUERY_ALL_UNSELECTED_LANGUAGE: String =
        "SELECT languageName FROM transcriptionLanguageTable WHERE isSelected = 0"

    /**
     * Prefix: a single quoted code is appended after '= '.
     */
    const val UNSELECT_TRANSCRIPTION_LANGUAGE: String =
        "UPDATE transcriptionLanguageTable SET isSelected = 0 WHERE languageCode = "

    /**
     * Prefix: a parenthesised list of names is appended; for example, ('A','B') clears the
     * selection on both, whatever their current state.
     */
    const val UPDATE_UNSELECTED_TRANSCRIPTION_LANGUAGE: String =
        "UPDATE transcriptionLanguageTable SET isSelected = 0 WHERE languageName IN "


    const val QUERY_ALL_ALTERNATIVE_LANGUAGE_COUNT: String =
        "SELECT COUNT(*) FROM transcriptionLanguageTable"

    const val QUERY_SELECTED_ALTERNATIVE_LANGUAGE_COUNT: String =
        "SELECT COUNT(*) FROM transcriptionLanguageTable WHERE isSelected = 1"

    /**
     * Prefix: a parenthesised list of codes is appended; codes not in the table are ignored.
     */
    const val UPDATE_SELECTED_TRANSCRIPTION_LANGUAGE_BY_LANGUAGE_CODE: String =
        "UPDATE transcriptionLanguageTable SET isSelected = 1 WHERE languageCode IN "

    /**
     * datetime() orders the selectedTime strings chronologically; rows whose value it cannot
     * parse, including NULL, sort first.
     */
    const val QUERY_ALL_SELECTED_LANGUAGE =
        "SELECT * FROM transcriptionLanguageTable WHERE isSelected = 1 ORDER BY datetime(selectedTime) ASC"

    /**
     * Pattern for selectedTime values; it matches SQLite's YYYY-MM-DD HH:MM:SS.SSS time string, so
     * datetime() in the query above can read it.
     */
    const val DATE_TIME_FORMAT_FOR_LANGUAGE_TABLE = "yyyy-MM-dd HH:mm:ss.SSS"


    /**
     * languageCode is the primary key, so a REPLACE insert of an existing code overwrites that
     * language's row; isSelected starts at 0.
     */
    const val DATABASE_CREATE_LANGUAGE_TABLE: String =
        "CREATE TABLE transcriptionLanguageTable " +
                " (languageCode text primary key not null, " +
                " languageName text not null, " +
                " isSelected int default 0 not null, " +
                " selectedTime TEXT)"

    // ----------------------------------------------------------------------------------
    // ---------------------------- Calling Rates Table Related ----------------------------
    // ----------------------------------------------------------------------------------

    const val TABLE_CALLING_RATES: String = "cr"

    const val CALLING_RATES_COLUMN_NAME: String = "name"

    const val CALLING_RATES_COLUMN_NUMBER_PLAN: String = "np"

    const val CALLING_RATES_COLUMN_PRICE: String = "pr"

    // ------------------------------------------------------------------------------
    // ---------------------------- Greeting Table Related ----------------------------
    // ------------------------------------------------------------------------------

    const val TABLE_GREETING: String = "greetingTable"

    const val GREETING_ID: String = "_id"

    const val GREETING_NAME: String = "greeting_name"

    const val GREETING_TYPE: String = "greeting_type"

    const val GREETING_TRANSCRIPTION: String = "transcription"

    const val GREETING_ACTIVE: String = "active"

    const val GREETING_IS_PLAYING: String = "greeting_is_playing"


    /**
     * The literal 1 must stay equal to GREETING_DEFAULT_TYPE.
     */
    const val GET_DEFAULT_GREETING: String =
        "SELECT * FROM greetingTable WHERE greeting_type = 1"

    const val QUERY_ALL_GREETING: String =
        "SELECT * FROM greetingTable"

    /**
     * When several rows are active, the query has no ORDER BY, so which row LIMIT 1 returns is not
     * defined.
     */
    const val QUERY_CURRENT_ACTIVE_GREETING: String =
        "SELECT * FROM greetingTable WHERE active = 1 LIMIT 1"

    /**
     * Clears active on every greeting row; GreetingDao receives the number of rows changed.
     */
    const val UNSELECT_ALL_GREETING: String =
        "UPDATE greetingTable SET active = 0"

    /**
     * The literal 2 must stay equal to GREETING_CUSTOM_TYPE; == and = mean the same in SQLite.
     */
    const val GET_COUNT_OF_CUSTOM_GREETING: String =
        "SELECT COUNT(*) FROM greetingTable WHERE greeting_type == 2"


    /**
     * Counts the rows whose name equals the value GreetingDao appends as :greetingName, so 0 means
     * the name is unused.
     */
    const val QUERY_GREETING_BY_NAME: String =
        "SELECT COUNT(*) FROM greetingTable WHERE greeting_name = "

    const val DATABASE_CREATE_TABLE_GREETING: String =
        "CREATE TABLE greetingTable" +
                "(" +
                "_id integer primary key autoincrement," +
                "greeting_name TEXT ," +
                "greeting_type INT not null," +
                "active INT not null ," +
                "greeting_is_playing INT not null ," +
                "transcription TEXT " +
                ")"


    /**
     * addedTime is the column GET_ALL_CALL_ROUTES sorts on, and it may be NULL.
     */
    const val DATABASE_CREATE_CALL_ROUTE_TABLE: String =
        "CREATE TABLE  callRouteTable " +
                "( _id integer primary key autoincrement, " +
                " callRouteName TEXT not null, " +
                " callRoutePhoneNumber TEXT not null, " +
                " addedTime TEXT " +
                ")"

    // ----------------------------------------------------------------------------------
    // ---------------------------- General Related ----------------------------
    // ----------------------------------------------------------------------------------

    const val GREETING_DEFAULT_TYPE: Int = 1

    /**
     * Value stored in greeting_type for custom greetings and matched by
     * GET_COUNT_OF_CUSTOM_GREETING.
     */
    const val GREETING_CUSTOM_TYPE: Int = 2


    // ----------------------------------------------------------------------------------
    // ---------------------------- Call Route Table Related ----------------------------
    // ----------------------------------------------------------------------------------

    const val TABLE_CALL_ROUTE: String = "callRouteTable"

    const val CALL_ROUTE_ID: String = "_id"

    const val CALL_ROUTE_NAME: String = "callRouteName"

    const val CALL_ROUTE_PHONE_NUMBER: String = "callRoutePhoneNumber"

    const val ADDED_TIME: String = "addedTime"


    /**
     * Sorts oldest first by parsed addedTime; times that datetime() cannot parse, or NULL, come
     * first.
     */
    const val GET_ALL_CALL_ROUTES: String =
        "SELECT * FROM callRouteTable ORDER BY datetime(addedTime) ASC"

    const val DELETE_ALL_CALL_ROUTES: String =
        "DELETE FROM callRouteTable"
}
