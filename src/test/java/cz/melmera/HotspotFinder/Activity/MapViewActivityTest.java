/*
 * Checks the map screen's overlay of nearest hotspots and how the map follows GPS fixes, with CZ
 * and SK data downloaded before each test. Overlay items are expected in nearest-first order.
 * Points are compared in GeoPoint's E6 units, which are degrees times one million.
 */
package cz.melmera.HotspotFinder.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.maps.GeoPoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cz.melmera.HotspotFinder.Database.HotspotDatabase;
import cz.melmera.HotspotFinder.TestSupport;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MapViewActivityTest {

    @Before
    public void setUp() throws Exception {
        // The database singleton keeps the first test's context; each test has its own files.
        Field instance = HotspotDatabase.class.getDeclaredField("instance");
        // The field is private and static, so it is opened by reflection and set with a null
        // receiver.
        instance.setAccessible(true);
        instance.set(null, null);
        // Downloaded after the reset, so the data goes through a database bound to this test's
        // application.
        TestSupport.download(RuntimeEnvironment.getApplication(), "CZ,SK");
    }

    @Test
    public void showsNearestHotspotsAndFollowsBetterFixes() throws Exception {
        TestSupport.fix(50.0815, 14.4160);
        MapViewActivity activity = Robolectric.buildActivity(MapViewActivity.class).setup().get();
        HotspotOverlay overlay = activity.hotspotOverlay;
        // The overlay must hold as many items as the provider's nearest query returns for a nearby
        // point.
        assertEquals(TestSupport.nearestHotspots(50, 14).size(), overlay.size());
        assertEquals("Cafe", overlay.getItem(0).getTitle());
        assertEquals("Narodni 20, Praha 1", overlay.getItem(0).getSnippet());
        // 50.0815 degrees becomes 50081500 in E6 units; both the first item and the map centre
        // carry the fix's latitude.
        assertEquals(50081500, overlay.getItem(0).getPoint().getLatitudeE6());
        assertEquals(50081500, activity.mapView.getMapCenter().getLatitudeE6());

        // A newer fix further south-east recentres the map and reorders the overlay while the
        // activity keeps running.
        TestSupport.fix(48.1437, 17.1089);
        assertEquals(48143700, activity.mapView.getMapCenter().getLatitudeE6());
        assertEquals("Kaviaren", overlay.getItem(0).getTitle());

        // Tapping the first item, now Kaviaren, opens its detail with database id 7.
        overlay.onTap(0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(HotspotDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(7L, detail.getLongExtra("hotspot_id", -1));
    }

    @Test
    public void withoutFixCentresOnTheDefaultPoint() {
        // No fix is given, so the map uses a fixed default centre; the overlay is still sorted,
        // with Cafe first.
        MapViewActivity activity = Robolectric.buildActivity(MapViewActivity.class).setup().get();
        GeoPoint centre = activity.mapView.getMapCenter();
        assertEquals(50085000, centre.getLatitudeE6());
        assertEquals(14403000, centre.getLongitudeE6());
        assertEquals("Cafe", activity.hotspotOverlay.getItem(0).getTitle());
    }
}
