/*
 * Defines the SQLite schema for the database named by DATABASE_NAME: a URL cache table, a products
 * table and two key/value tables, each created twice, once under its plain name and once with
 * DEV_SUFFIX appended. Key/value tables all come from GetCreateDataTableSQL, so tables named at
 * run time through CreateDataTable get the same two-column layout and quoting. An upgrade runs
 * deleteAll on the four plain tables and then reruns onCreate.
 */
package com.rentaren.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "sauron";
    public static final int DATABASE_VERSION = 1;
    /**
     * Appended to table names to build the second set of tables; for example "reports" becomes
     * "reports_dev".
     */
    static String DEV_SUFFIX = "_dev";
    static String TABLE_REPORTS = "reports";
    static String TABLE_SHARED_PROPERTY = "properties";

    public DBOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase database) {
        // Every statement uses "if not exists", so onCreate can run again from onUpgrade without
        // failing on tables that are still present.
        database.execSQL("create table if not exists url_cache (id integer primary key autoincrement, url varchar unique, content varchar)");
        database.execSQL("create table if not exists products (id integer primary key, last_installation_date text, installation_path text, executable text);");
        database.execSQL(GetCreateDataTableSQL(TABLE_SHARED_PROPERTY));
        database.execSQL(GetCreateDataTableSQL(TABLE_REPORTS));
        database.execSQL("create table if not exists url_cache"+DEV_SUFFIX+" (id integer primary key autoincrement, url varchar unique, content varchar)");
        database.execSQL("create table if not exists products"+DEV_SUFFIX+" (id integer primary key, last_installation_date text, installation_path text, executable text);");
        database.execSQL(GetCreateDataTableSQL(TABLE_SHARED_PROPERTY+DEV_SUFFIX));
        database.execSQL(GetCreateDataTableSQL(TABLE_REPORTS+DEV_SUFFIX));

    }


    public void onUpgrade(
            SQLiteDatabase database,
            int oldVersion,
            int newVersion) {
        // Dropping first is what lets onCreate rebuild these tables, because "if not exists" alone
        // would keep an existing table as it is.
        deleteAll(database);
        onCreate(database);
    }

    /**
     * Works on any open database, so a key/value table can be added after onCreate; an existing
     * table of that name is left unchanged.
     */
    public static void CreateDataTable(SQLiteDatabase database, String tableName)
    {
        database.execSQL(GetCreateDataTableSQL(tableName));
    }

    static String GetCreateDataTableSQL(String tableName)
    {
        // With key as the primary key each key holds at most one row, so a replace-on-conflict
        // insert of an existing key overwrites its value.
        return  "create table if not exists "+quoteIdentifier(tableName)+" (key text primary key, value text);";
    }

    private static String quoteIdentifier(String name)
    {
        // Doubles any embedded quote and wraps the name in quotes, so my"tab becomes "my""tab";
        // String.valueOf turns a null name into "null".
        return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
    }
    void deleteAll(SQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_SHARED_PROPERTY);
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_REPORTS);
        database.execSQL("DROP TABLE IF EXISTS url_cache");
        database.execSQL("DROP TABLE IF EXISTS products");

    }

    static String GetCreateTestTable()
    {
        return "CREATE TABLE if not exists items (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, created INTEGER)";
    }
}
