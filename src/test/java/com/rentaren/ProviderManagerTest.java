/*
 * Reaches the ProviderManager object behind the manifest's authority and checks its starting
 * schema, its MIME types, its own SQL helpers and what an upgrade does to stored rows. The tables
 * helper reads sqlite_master, leaving out SQLite's internal tables and android_metadata, and sorts
 * the names so comparisons do not depend on creation order.
 */
package com.rentaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.rentaren.provider.DBOpenHelper;
import com.rentaren.provider.ProviderManager;
import com.rentaren.providercall.ProviderAccess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The provider itself, as the host created it from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class ProviderManagerTest {
    private ContentResolver resolver;
    private ProviderManager provider;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentProviderClient client = resolver.acquireContentProviderClient("com.rentaren.provider");
        // The cast holds because under Robolectric the provider runs in the same process, so the
        // client can hand back the provider object itself.
        provider = (ProviderManager) client.getLocalContentProvider();
    }

    private List<String> tables() {
        List<String> names = new ArrayList<>();
        try (Cursor cursor = provider.QuerySimple("sqlite_master", "type='table' and name not like 'sqlite%' and name!='android_metadata'")) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            }
        }
        names.sort(null);
        return names;
    }

    @Test
    public void startsWithItsSchema() {
        // Eight tables: four names, each with a _dev twin.
        assertEquals(List.of("products", "products_dev", "properties", "properties_dev",
                "reports", "reports_dev", "url_cache", "url_cache_dev"), tables());
    }

    @Test
    public void getTypeAnswersForItemsOnly() {
        // The base URI answers the directory type and a URI with an appended id answers the item
        // type; a table path such as products is not matched and getType throws.
        assertEquals("vnd.android.cursor.dir/vnd.com.rentaren.provider.items", resolver.getType(ProviderManager.CONTENT_URI));
        assertEquals("vnd.android.cursor.item/vnd.com.rentaren.provider.item",
                resolver.getType(Uri.withAppendedPath(ProviderManager.CONTENT_URI, "5")));
        assertThrows(IllegalArgumentException.class, () -> resolver.getType(Uri.parse("content://com.rentaren.provider/products")));
    }

    @Test
    public void ownCallsCreateExecuteAndQuery() {
        provider.CreateTable("scores");
        // ExecSQL runs a raw statement against the key and value columns that CreateTable made.
        provider.ExecSQL("insert into scores (key, value) values ('level', '3')");
        try (Cursor cursor = provider.QuerySimple("scores", "key='level'")) {
            cursor.moveToFirst();
            // Column 1 is value, since key comes first, matching the JSON order seen through
            // ProviderAccess.
            assertEquals("3", cursor.getString(1));
        }
    }

    @Test
    public void upgradeMakesTheTablesAnew() {
        // A row is written first, so an empty table after the upgrade shows the tables were
        // dropped and made again rather than left as they were.
        new ProviderAccess(RuntimeEnvironment.getApplication()).InsertInDataTable("properties", "lang", "en");
        DBOpenHelper helper = new DBOpenHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase database = helper.getWritableDatabase();
        // The upgrade runs on a second helper's database, yet the provider sees its effect, so
        // both reach the same database.
        helper.onUpgrade(database, 1, 2);
        assertEquals(8, tables().size());
        try (Cursor cursor = provider.QuerySimple("properties", null)) {
            assertEquals(0, cursor.getCount());
        }
    }
}
