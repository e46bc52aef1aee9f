/*
 * Client side of the provider: wraps a ContentResolver and turns table names and string arrays
 * into calls on the com.rentaren.provider authority, returning strings or row counts. Writes build
 * ContentValues from parallel key and value arrays, and reads turn the returned cursor into JSON
 * array text. CreateDataTable and InsertInDataTable follow the provider's conventions: the
 * newtable key asks for a table, and data tables hold key and value columns.
 * LogAccessibleProviders lists installed providers whose authority starts with com.rentaren.
 */
package com.rentaren.providercall;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProviderAccess
{
    private static String LOGTAG="IF_DB_ACCESS";

    private static final String PROVIDER_NAME =
            "com.rentaren.provider";

    Uri GetURI(String type)
    {
        return Uri.parse("content://"
                + PROVIDER_NAME + "/" + type);
    }

    ContentResolver db;
    UriMatcher matcher;

    public ProviderAccess (Context context)
    {
          db = context.getContentResolver();
    }

    public String LogAccessibleProviders(Context context)
    {
        String list = "";
        Log.d(LOGTAG, "** Available Providers **");
        // Without the GET_PROVIDERS flag the providers array of each PackageInfo is not filled in.
        for (PackageInfo pack : context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS)) {
            ProviderInfo[] providers = pack.providers;
            if (providers != null) {
                for (ProviderInfo provider : providers) {
                    if (provider.authority != null && provider.authority.startsWith("com.rentaren")) {
                        Log.d(LOGTAG, " - "+provider.authority);
                        // Each matching authority ends with a newline; with no match the result is
                        // the empty string.
                        list += provider.authority + "\n";
                    }
                }
            }
        }
        return list;
    }

    public String Insert(String table, String[] keyArray, String[] value)
    {
        // A null or mismatched array returns "" without calling the provider.
        if(keyArray == null || value == null || keyArray.length != value.length) {
            Log.e(LOGTAG, "INSERT : Keys and values count does not match");
            return "";
        }
        ContentValues values = new ContentValues();
        for(int i = 0; i < keyArray.length; i++)
        {
            // Key i pairs with value i; a repeated key keeps its last value because
            // ContentValues.put overwrites the earlier entry.
            values.put(keyArray[i], value[i]);
        }
        Uri u =  db.insert(GetURI(table),values);
        Log.d(LOGTAG, "INSERT : "+ values.toString());
        // The string is whatever URI the provider returned, such as a row id like "5".
        return u.toString();
    }

    static final String SPECIAL_KEY_CREATE_TABLE = "newtable";
    public String CreateDataTable(String table)
    {
        ContentValues values = new ContentValues();
        values.put(SPECIAL_KEY_CREATE_TABLE, table);
        Log.d(LOGTAG, "TRY CREATE TABLE : "+table);
        // The "*" segment only completes the URI; with the newtable key present the provider
        // ignores it and replies "true".
        return db.insert(GetURI("*"),values).toString();
    }

    /**
     * Writes one row into a key/value table; through the provider's replace-on-conflict insert, an
     * existing key has its value overwritten.
     */
    public String InsertInDataTable(String table, String key, String value)
    {
        if(value == null) {
            Log.e(LOGTAG, "INSERT in data Table : value is null");
            return "";
        }
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        Uri u =  db.insert(GetURI(table),values);
        Log.d(LOGTAG, "INSERT in data Table : "+ values.toString());
        return u.toString();
    }

    public int Update(String table, String[] keyArray, String[] value, String where, String[] args)
    {
        // Returns 0 on bad input, the same result as an update that matched no rows.
        if(keyArray == null || value == null || keyArray.length != value.length) {
            Log.e(LOGTAG, "UPDATE : Keys and values count does not match");
            return 0;
        }
        ContentValues values = new ContentValues();
        for(int i = 0; i < keyArray.length; i++)
        {
            values.put(keyArray[i], value[i]);
        }
        Log.d(LOGTAG, "UPDATE : "+ values.toString());
        return db.update(GetURI(table),values,where, args);
    }

    public int Delete(String table, String where)
    {
        Log.d(LOGTAG, "DELETE : "+ where);
        // No selection arguments are passed, so any values in where must be written into the
        // string itself.
        return db.delete(GetURI(table), where, null);
    }

    public String Query(String table, String[] columns, String selection, String[] selectionArgs, String order) {
        Log.d(LOGTAG, "QUERY : "+ table);
        // The try-with-resources closes the cursor on every path, and a null cursor is allowed
        // there; a null or empty result gives "" rather than "[]".
        try (Cursor cursor =  db.query(GetURI(table), columns, selection, selectionArgs, order)) {
            if(cursor == null || cursor.getCount() <= 0)
            {
                return "";
            }
            return CursorToJSON(cursor);
        }
    }

    public String SimpleQuery(String table, String selection) {
        return Query(table, null, selection, null, null);
    }

    /**
     * Builds one JSON object per row keyed by column name, for example a row with key "a" and
     * value "1" becomes {"key":"a","value":"1"}; the cursor must be open and is moved from its
     * first row to its last.
     */
    String CursorToJSON( Cursor cursor)
    {
        JSONArray results = new JSONArray();
        if (cursor .moveToFirst() ) {
            do {
                int totalColumn = cursor.getColumnCount();
                JSONObject rowObject = new JSONObject();
                for( int i = 0 ;  i< totalColumn ; i++ )
                {
                    try
                    {
                        switch( cursor .getType(i) )
                        {
                            // Integers are read as long; there is no case for FIELD_TYPE_BLOB, so
                            // blob columns are left out of the row object.
                            case Cursor.FIELD_TYPE_INTEGER: rowObject .put(cursor .getColumnName(i) , cursor .getLong(i) ); break;
                            case Cursor.FIELD_TYPE_STRING: rowObject .put(cursor .getColumnName(i) , cursor .getString(i) ); break;
                            case Cursor.FIELD_TYPE_NULL: rowObject .put(cursor .getColumnName(i) , JSONObject .NULL ); break;
                            case Cursor.FIELD_TYPE_FLOAT: rowObject .put(cursor .getColumnName(i) , cursor .getFloat(i) );
                        }
                    }
                    catch( JSONException e )
                    {
                        // A failed put only prints the stack trace; that column is missing and the
                        // row is still added.
                        e .printStackTrace();
                    }
                }
                results.put( rowObject );
            }
            while ( cursor .moveToNext() );
        }

        return results.toString();
    }
}
