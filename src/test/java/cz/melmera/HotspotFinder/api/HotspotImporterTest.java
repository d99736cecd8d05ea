/*
 * Runs the hotspot JSON importer against a Robolectric application and reads the results back
 * through the app's content providers. Each test passes literal JSON to importJson, which wraps it
 * in a JsonReader. The test then queries the hotspot or city provider, so the assertions check
 * what the import left in the database and not only the importer's return value. The cases cover a
 * second import replacing the first, a document cut off part-way, and the city list built from
 * imported rows.
 */
package cz.melmera.HotspotFinder.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.util.JsonReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cz.melmera.HotspotFinder.Database.CityProvider;
import cz.melmera.HotspotFinder.Database.HotspotDatabase;
import cz.melmera.HotspotFinder.Database.HotspotProvider;
import cz.melmera.HotspotFinder.TestSupport;

import java.io.StringReader;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class HotspotImporterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the importer's success flag; a new HotspotImporter is made on every call.
     */
    private boolean importJson(String json) {
        return new HotspotImporter(app).importJson(new JsonReader(new StringReader(json)));
    }

    @Test
    public void importReplacesRowsSkipsNullsAndUnknownKeys() {
        // The first import leaves an Old row in Ostrava; only one row is expected after the second
        // import, so the second must replace it rather than add to it.
        importJson("{\"count\":1,\"hotspots\":[{\"name\":\"Old\",\"city\":\"Ostrava\",\"latitude\":49.8,\"longitude\":18.2}]}");
        // street is null, extra is an unknown key holding an array, latitude is a numeric string,
        // and count comes after hotspots. The importer must therefore skip nulls and unknown
        // values of any shape, accept the string, and not depend on key order.
        importJson("{\"hotspots\":[{\"name\":\"New\",\"street\":null,\"city\":\"Opava\",\"extra\":[1,2],"
                + "\"latitude\":\"49.9\",\"longitude\":17.9}],\"count\":1}");

        Cursor cursor = app.getContentResolver().query(Uri.parse(HotspotProvider.hotspotsUri + "/city?city=O"), null, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("New", cursor.getString(cursor.getColumnIndex("name")));
        assertNull(cursor.getString(cursor.getColumnIndex("street")));
        // With no street stored, the display address is expected to be the city alone.
        assertEquals("Opava", HotspotDatabase.fromCursor(cursor).getDisplayAddress());
        // The latitude was sent as the string "49.9" and is expected back as the number 49.9.
        assertEquals(49.9, cursor.getDouble(cursor.getColumnIndex("latitude")), 1e-9);
        cursor.close();
    }

    @Test
    public void brokenDocumentKeepsTheOldRows() {
        assertTrue(importJson("{\"count\":1,\"hotspots\":[{\"name\":\"Old\",\"city\":\"Ostrava\",\"latitude\":49.8,\"longitude\":18.2}]}"));
        // The document stops inside a string, so parsing fails. The import must return false, and
        // the row from the first import must still be found, so the old rows survive a failed
        // import.
        assertFalse(importJson("{\"count\":1,\"hotspots\":[{\"name\":\"Cut"));
        assertEquals(Arrays.asList("Old"), TestSupport.nearestHotspots(49.8, 18.2));
    }

    @Test
    public void cityCacheDropsDistrictsAfterAHyphenAndKeepsEachNameOnce() {
        // "Frydek-Mistek" and "Frydek - Lisky" are both expected to give Frydek, so the text after
        // the hyphen is dropped and the spaces around it are trimmed. "Opava 2" gives Opava, the
        // empty city adds nothing, and the repeated hotspot name Cafe leaves the city list
        // unaffected.
        importJson("{\"hotspots\":[{\"name\":\"Cafe\",\"city\":\"Frydek-Mistek\",\"latitude\":49.68,\"longitude\":18.35},"
                + "{\"name\":\"B\",\"city\":\"Frydek - Lisky\",\"latitude\":49.69,\"longitude\":18.36},"
                + "{\"name\":\"Cafe\",\"city\":\"Opava 2\",\"latitude\":49.9,\"longitude\":17.9},"
                + "{\"name\":\"C\",\"city\":\"\",\"latitude\":49.0,\"longitude\":18.0}]}");
        new HotspotApi(app).refreshCityCache();

        // Compared as sets, so the order in which the provider returns the names does not matter.
        assertEquals(new HashSet<>(Arrays.asList("Frydek", "Opava")), new HashSet<>(
                TestSupport.names(app.getContentResolver().query(CityProvider.contentUri, null, null, null, null), "name")));
    }
}
