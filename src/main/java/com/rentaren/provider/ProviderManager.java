/*
 * Exposes the DBOpenHelper database as a content provider in which the first path segment of each
 * content URI names the table to act on. onCreate opens the single writable database that query,
 * insert, delete, update and the helper methods then share, so it must run before any of them.
 * Insert doubles as a table-creation request: when the values carry the newtable key it creates a
 * key/value table of that name instead of writing a row. Only getType consults the UriMatcher; the
 * data methods go by GetTableFromURI alone.
 */
package com.rentaren.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

public class ProviderManager extends ContentProvider {
    private static String LOGTAG="IF_APP_PROVIDER";
    private static final int ITEMS = 1;
    private static final int ITEM_ID = 2;
    private static final String AUTHORITY =
            "com.rentaren.provider";

    public static final String TABLE_NAME = "items";

    public static final Uri CONTENT_URI = Uri.parse("content://"
            + AUTHORITY + "/" + TABLE_NAME);

    /**
     * Maps the items path to ITEMS and items followed by a numeric segment to ITEM_ID, since "#"
     * matches digits only; anything else gives NO_MATCH.
     */
    private static final UriMatcher URI_MATCHER;
    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "items", ITEMS);
        URI_MATCHER.addURI(AUTHORITY, "items/#", ITEM_ID);
    }

    private DBOpenHelper helper;
    private SQLiteDatabase database;
    @Override
    public boolean onCreate() {
        helper = new DBOpenHelper(getContext());
        database = helper.getWritableDatabase();
        // Reports success to the framework only when a writable database was obtained.
        return database != null && !database.isReadOnly();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = GetTableFromURI(uri);
        Log.d(LOGTAG, "Uri: "+uri.toString());
        Log.d(LOGTAG, table + "- query");
        if (table != "") {
            return database.query(table, projection, selection, selectionArgs, null, null, sortOrder);
        }
        return null;
    }

    /**
     * Must equal the key ProviderAccess puts in its values when asking for a new table.
     */
    static final String SPECIAL_KEY_CREATE_TABLE = "newtable";
    @Override
    public String getType(Uri uri) {
        Log.e(LOGTAG, "** getType CALLED ** - "+uri.toString());
        switch (URI_MATCHER.match(uri)) {
            case ITEMS:
                return "vnd.android.cursor.dir/vnd.com.rentaren.provider.items";
            case ITEM_ID:
                return "vnd.android.cursor.item/vnd.com.rentaren.provider.item";
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }
    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        String tableName = GetTableFromURI(uri);
        Log.d(LOGTAG, "Uri: "+uri.toString());
        // Here the table segment of the URI plays no part; the table name comes from the value
        // stored under the special key.
        if(contentValues.containsKey(SPECIAL_KEY_CREATE_TABLE))
        {
            String tb = contentValues.getAsString(SPECIAL_KEY_CREATE_TABLE);
            Log.d(LOGTAG, "CREATE TABLE : " + tb);
            DBOpenHelper.CreateDataTable(database, tb);
            contentValues.remove(SPECIAL_KEY_CREATE_TABLE);
            // The reply is the fixed text "true", not a row URI.
            return Uri.parse("true");
        }
        // Rows are written with CONFLICT_REPLACE, so a row whose key already exists is replaced;
        // the reply is the new row id as text, such as "5", or "-1" when the insert fails, and
        // empty values return the request URI unchanged.
        return  (contentValues.size() > 0) ? Uri.parse(String.valueOf(database.insertWithOnConflict(
                        tableName, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE))):uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return database.delete(GetTableFromURI(uri),selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        // CONFLICT_REPLACE means an update that collides with another row's unique key replaces
        // that row; the return value is the count of changed rows.
        return database.updateWithOnConflict(GetTableFromURI(uri), contentValues, selection, selectionArgs, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Takes a table name directly rather than a URI, so it skips GetTableFromURI.
     */
    public Cursor QuerySimple(String table, String selection)
    {
        return database.query(table, null, selection, null, null, null, null);
    }

    public void ExecSQL(String sql)
    {
        // Guards against use before onCreate has opened a writable database; in that case the
        // statement is only logged as skipped.
        if(database != null && !database.isReadOnly()) {
            database.execSQL(sql);
        }
        else
        {
            Log.e(LOGTAG, "ExecSQL: database null or read only");
        }
    }
    public void CreateTable(String table)
    {
        DBOpenHelper.CreateDataTable(database, table);
    }

    String GetTableFromURI(Uri uri)
    {
        if(uri == null ||
                uri.getPathSegments() == null ||
                uri.getPathSegments().size() <= 0) {
            return "";
        }

        return uri.getPathSegments().get(0);
    }
}
