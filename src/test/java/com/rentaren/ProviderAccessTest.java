/*
 * Checks ProviderAccess's calls against the provider that Robolectric creates from the manifest,
 * with a fresh ProviderAccess built in setUp for each test. Answers come back as text: "true", row
 * ids, JSON arrays of row objects, or "" when nothing matches or the input is refused. Query
 * results are compared as exact JSON text, so column order and value types matter.
 */
package com.rentaren;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;

import com.rentaren.provider.ProviderUtility;
import com.rentaren.providercall.ProviderAccess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

/** The library's calls, through the ContentResolver to the provider that the manifest declares. */
@RunWith(RobolectricTestRunner.class)
public class ProviderAccessTest {
    private Context context;
    private ProviderAccess access;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        access = new ProviderAccess(context);
    }

    @Test
    public void createDataTableMakesAKeyValueTable() {
        assertEquals("true", access.CreateDataTable("scores"));
        // "1" is the row id of the first row in the newly created table.
        assertEquals("1", access.InsertInDataTable("scores", "level", "3"));
        assertEquals("[{\"key\":\"level\",\"value\":\"3\"}]", access.SimpleQuery("scores", null));
    }

    @Test
    public void insertInDataTableReplacesTheValueOfAKey() {
        assertEquals("1", access.InsertInDataTable("properties", "lang", "en"));
        // A second insert for the same key answers a new row id, "2", yet the query finds one row
        // holding the new value, so the earlier row is replaced rather than kept.
        assertEquals("2", access.InsertInDataTable("properties", "lang", "fr"));
        assertEquals("[{\"key\":\"lang\",\"value\":\"fr\"}]", access.SimpleQuery("properties", null));
        // A null value is refused with an empty answer instead of a row id.
        assertEquals("", access.InsertInDataTable("properties", "lang", null));
    }

    @Test
    public void insertAnswersTheRowIdOrNothingWhenCountsDiffer() {
        // With as many values as columns the answer is the row id, here the id given; at the next
        // line two columns with one value give "".
        assertEquals("3", access.Insert("products", new String[]{"id", "executable"}, new String[]{"3", "game"}));
        assertEquals("", access.Insert("products", new String[]{"id", "executable"}, new String[]{"4"}));
        // Columns never set come back as JSON null, and id as a number rather than a string.
        assertEquals("[{\"id\":3,\"last_installation_date\":null,\"installation_path\":null,\"executable\":\"game\"}]",
                access.SimpleQuery("products", null));
    }

    @Test
    public void updateAnswersTheRowsChanged() {
        access.InsertInDataTable("reports", "a", "1");
        access.InsertInDataTable("reports", "b", "1");
        // Both rows whose value is "1" match the selection, giving 2; at the next line the column
        // and value counts differ, so nothing changes, as the final query confirms.
        assertEquals(2, access.Update("reports", new String[]{"value"}, new String[]{"2"}, "value=?", new String[]{"1"}));
        assertEquals(0, access.Update("reports", new String[]{"value"}, new String[]{"2", "3"}, null, null));
        assertEquals("[{\"key\":\"a\",\"value\":\"2\"},{\"key\":\"b\",\"value\":\"2\"}]", access.SimpleQuery("reports", null));
    }

    @Test
    public void deleteAnswersTheRowsDeleted() {
        access.InsertInDataTable("reports", "a", "1");
        access.InsertInDataTable("reports", "b", "2");
        // The selection is raw SQL text, so the literal is quoted inside it and no arguments are
        // passed.
        assertEquals(1, access.Delete("reports", "key='a'"));
        assertEquals("[{\"key\":\"b\",\"value\":\"2\"}]", access.SimpleQuery("reports", null));
    }

    @Test
    public void queryAnswersRowsAsJsonOrNothing() {
        // An empty table answers "", not "[]".
        assertEquals("", access.SimpleQuery("url_cache", null));
        access.Insert("url_cache", new String[]{"url", "content"}, new String[]{"u", "c"});
        assertEquals("[{\"id\":1,\"url\":\"u\",\"content\":\"c\"}]", access.Query("url_cache", null, "url=?", new String[]{"u"}, null));
        // Robolectric's close guard records resources left open; any recorded error mentioning
        // Cursor would mean a query did not close its cursor.
        assertEquals("each cursor is closed", 0,
                ShadowCloseGuard.getErrors().stream().filter(e -> e.getMessage().contains("Cursor")).count());
    }

    @Test
    public void queryAnswersTheColumnsInTheOrderGiven() {
        access.InsertInDataTable("properties", "a", "1");
        access.InsertInDataTable("properties", "b", "2");
        // The projection limits each object to key, and the "key DESC" order puts b before a.
        assertEquals("[{\"key\":\"b\"},{\"key\":\"a\"}]", access.Query("properties", new String[]{"key"}, null, null, "key DESC"));
    }

    @Test
    public void logAccessibleProvidersListsThisFamilysProviders() {
        // Only this package's own provider authority is listed, each name followed by a newline.
        assertEquals("com.rentaren.provider\n", access.LogAccessibleProviders(context));
    }

    @Test
    public void getDeviceIdAnswersTheAndroidId() {
        // ANDROID_ID is set through the settings provider first, so GetDeviceID can be checked
        // against a known value.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "0123abcd");
        assertEquals("0123abcd", ProviderUtility.GetDeviceID(context));
    }
}
