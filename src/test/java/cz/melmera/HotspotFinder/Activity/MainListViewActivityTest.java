/*
 * Exercises the main list screen in several situations. With a simulated GPS fix, it lists the
 * nearest hotspots sorted by distance; a city_name extra switches it to one city. It shows a
 * dialog when no location provider is enabled and offers an update when the database is empty. The
 * tests also cover the options menu and clearing all hotspots. Data comes from
 * TestSupport.download against the shared server and fixes from TestSupport.fix. Background work
 * is waited out with TestSupport.waitFor, which idles the main looper.
 */
package cz.melmera.HotspotFinder.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cz.melmera.HotspotFinder.R;
import cz.melmera.HotspotFinder.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class MainListViewActivityTest {

    @Before
    public void setUp() throws Exception {
        // Called only for its side effect of starting the server and setting the URL properties
        // the app reads.
        TestSupport.server();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * With no convertView, the adapter binds a fresh row for that position, whether or not the
     * ListView has laid it out.
     */
    private static View row(MainListViewActivity activity, int position) {
        return activity.getListAdapter().getView(position, null, activity.getListView());
    }

    @Test
    public void listsNearestHotspotsAndOpensTheirDetail() throws Exception {
        TestSupport.download(RuntimeEnvironment.getApplication(), "CZ");
        // The fix is set before the activity is built, so the list is sorted from this point on
        // creation.
        TestSupport.fix(50.0815, 14.4160);
        MainListViewActivity activity = Robolectric.buildActivity(MainListViewActivity.class).setup().get();

        ListAdapter adapter = activity.getListAdapter();
        // At least six rows: the list is not limited to the city nearest the fix.
        assertTrue(adapter.getCount() >= 6);
        View first = row(activity, 0);
        assertEquals("Cafe", text(first, R.id.list_view_name));
        assertEquals("Narodni 20, Praha 1", text(first, R.id.list_view_descr));
        // The expected distance strings are in metres for the nearest row and in kilometres with
        // one decimal for the second.
        assertEquals("21 m", text(first, R.id.list_view_dist));
        assertEquals("Bar", text(row(activity, 1), R.id.list_view_name));
        assertEquals("1.5 km", text(row(activity, 1), R.id.list_view_dist));
        // The last row is a Brno hotspot, the farthest of the CZ data from this fix.
        assertTrue(text(row(activity, adapter.getCount() - 1), R.id.list_view_descr).endsWith("Brno"));

        ListView list = activity.getListView();
        // A row click must start HotspotDetailActivity with the row's id as hotspot_id.
        list.performItemClick(first, 0, adapter.getItemId(0));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(HotspotDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(adapter.getItemId(0), detail.getLongExtra("hotspot_id", -1));
        // With GPS enabled and data present, no location or update dialog is shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void cityNameListsThatCity() throws Exception {
        TestSupport.download(RuntimeEnvironment.getApplication(), "CZ");
        // No fix is set here; the city_name extra alone sets the title and restricts the list to
        // that city.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainListViewActivity.class).putExtra("city_name", "Brno");
        MainListViewActivity activity = Robolectric.buildActivity(MainListViewActivity.class, intent).setup().get();

        assertEquals("Brno", activity.getTitle().toString());
        // Exactly the two Brno hotspots, Cafe before Station.
        assertEquals(2, activity.getListAdapter().getCount());
        assertEquals("Cafe", text(row(activity, 0), R.id.list_view_name));
        assertEquals("Masarykova 10, Brno", text(row(activity, 0), R.id.list_view_descr));
        assertEquals("Station", text(row(activity, 1), R.id.list_view_name));
    }

    @Test
    public void locationDialogButtons() throws Exception {
        TestSupport.download(RuntimeEnvironment.getApplication(), "CZ");
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, the screen shows its location dialog on creation.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        int[] buttons = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE};
        for (int button : buttons) {
            // A fresh activity is built for each button, because two of the buttons finish the
            // screen.
            MainListViewActivity activity = Robolectric.buildActivity(MainListViewActivity.class).setup().get();
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            // The condition is already true, so this only idles the main looper once to run work
            // the click posted.
            TestSupport.waitFor(() -> true);
            Intent started = shadowOf(activity).getNextStartedActivity();
            // The positive button opens the location settings; neutral opens the city list and
            // finishes; negative starts nothing and finishes.
            if (button == AlertDialog.BUTTON_POSITIVE) {
                assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started.getAction());
            } else if (button == AlertDialog.BUTTON_NEUTRAL) {
                assertEquals(CityListViewActivity.class.getName(), started.getComponent().getClassName());
                assertTrue(activity.isFinishing());
            } else {
                assertNull(started);
                assertTrue(activity.isFinishing());
            }
        }
    }

    @Test
    public void emptyDatabaseOffersAnUpdate() throws Exception {
        // No download is made in this test; with a fix and no hotspots, the screen keeps its
        // update offer in the updateDialog field.
        TestSupport.fix(50.08, 14.42);
        MainListViewActivity activity = Robolectric.buildActivity(MainListViewActivity.class).setup().get();
        activity.updateDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The screen is expected to clear updateDialog once the dialog is answered, which is what
        // the wait checks.
        TestSupport.waitFor(() -> activity.updateDialog == null);
        assertEquals(UpdateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A second screen offers the update again; declining it starts nothing.
        MainListViewActivity second = Robolectric.buildActivity(MainListViewActivity.class).setup().get();
        second.updateDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.waitFor(() -> second.updateDialog == null);
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void menuOpensTheOtherScreens() throws Exception {
        TestSupport.download(RuntimeEnvironment.getApplication(), "CZ");
        MainListViewActivity activity = Robolectric.buildActivity(MainListViewActivity.class).setup().get();
        // Menu items and expected screens are paired by index. Each click queues one started
        // intent, which is read back right away so the next check sees the next one.
        int[] items = {R.id.menu_update, R.id.menu_cities, R.id.menu_map, R.id.menu_new};
        Class<?>[] screens = {UpdateActivity.class, CityListViewActivity.class, MapViewActivity.class, CreateActivity.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(activity).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void clearEmptiesTheList() throws Exception {
        TestSupport.download(RuntimeEnvironment.getApplication(), "CZ");
        TestSupport.fix(50.08, 14.42);
        MainListViewActivity activity = Robolectric.buildActivity(MainListViewActivity.class).setup().get();
        assertTrue(activity.getListAdapter().getCount() > 0);

        // Clearing asks for confirmation first; the positive button removes the data.
        shadowOf(activity).clickMenuItem(R.id.menu_clear);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The list refreshes asynchronously, so the test waits for the adapter to report zero
        // rows.
        TestSupport.waitFor(() -> activity.getListAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.empty).getVisibility());
        // The hotspots are gone from the provider too, not only from the list.
        assertTrue(TestSupport.nearestHotspots(50, 14).isEmpty());
    }
}
