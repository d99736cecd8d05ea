/*
 * Static helpers shared by the tests. server lazily starts one WifiDirectoryServer for the whole
 * JVM and publishes its URLs as system properties; download, okWhileServerDown and the tests then
 * reach it through the app's own code. waitFor pumps the main looper until a condition holds, and
 * fix feeds GPS locations through Robolectric's LocationManager. names and nearestHotspots read
 * hotspot names back from the content provider.
 */
package cz.melmera.HotspotFinder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

import cz.melmera.HotspotFinder.Database.HotspotProvider;
import cz.melmera.HotspotFinder.api.HotspotApi;
import wifidirectory.WifiDirectoryServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The web API stand-in, pointed at by the app's settings, and waits for background work. */
public class TestSupport {
    private static WifiDirectoryServer server;
    /**
     * Counts the fixes reported so far, so each new fix gets a later time than the last.
     */
    private static long fixes;

    /**
     * Synchronized so that concurrent callers still get a single server; the properties are set
     * only once, when it is created.
     */
    public static synchronized WifiDirectoryServer server() throws Exception {
        if (server == null) {
            server = new WifiDirectoryServer(new File("stubs/wifidirectory/hotspots.json"));
            System.setProperty("hotspotfinder.api.url", server.apiUrl());
            System.setProperty("hotspotfinder.test.url", server.connectionTestUrl());
        }
        return server;
    }

    /** Downloads the countries' hotspots into the database, as the update screen does. */
    public static void download(Context activity, String countries) throws Exception {
        server();
        // Calling server() first guarantees the URL properties exist before HotspotApi runs.
        new HotspotApi(activity).fetchHotspots(countries, null);
    }

    /** Taps the screen's OK while the web API answers 503, and waits for the screen to close. */
    public static void okWhileServerDown(Activity activity) throws Exception {
        server().unavailable = true;
        try {
            shadowOf(activity).clickMenuItem(R.id.menu_ok);
            waitFor(activity::isFinishing);
        } finally {
            // Reset in finally, so a failed wait does not leave the shared server refusing
            // requests in later tests.
            server.unavailable = false;
        }
    }

    /**
     * Background results reach the UI through the main looper, which Robolectric runs only when
     * idled. Each round therefore idles it before checking the condition, then polls again every
     * 20 ms, giving up after 20 seconds with an AssertionError.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Turns GPS on and reports a fix there, newer than any before. */
    public static Location fix(double lat, double lon) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(10);
        // Each call adds a further second: the first fix gets now, the third gets now + 2000 ms,
        // so a later fix is always newer, even within the same millisecond.
        location.setTime(System.currentTimeMillis() + 1000 * fixes++);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(location);
        // Idled so location listeners run before the call returns.
        shadowOf(Looper.getMainLooper()).idle();
        return location;
    }

    /**
     * Reads from the cursor's current position to the end, then closes it; the column must exist
     * in the result.
     */
    public static List<String> names(Cursor cursor, String column) {
        List<String> names = new ArrayList<>();
        while (cursor.moveToNext()) {
            names.add(cursor.getString(cursor.getColumnIndex(column)));
        }
        cursor.close();
        return names;
    }

    public static List<String> nearestHotspots(double lat, double lon) {
        // The coordinates are concatenated as doubles, so 50 becomes "50.0". limit=100 caps the
        // list, which comes back in the provider's nearest-first order.
        Uri uri = Uri.parse(HotspotProvider.hotspotsUri + "/nearest?lat=" + lat + "&lon=" + lon + "&limit=100");
        return names(RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null), "name");
    }
}
