/*
 * Tests the country-selection update screen. Its list of countries is loaded from the shared
 * server in the background into a CheckBoxAdapter. Entries are pre-checked from saved preferences
 * or from the phone's network country. OK saves the checked keys and downloads their hotspots and
 * cities. Further tests cover the fallback to v1 when v2 answers are unencrypted, a failed
 * download that keeps the existing data, and the no-connection dialog.
 */
package cz.melmera.HotspotFinder.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cz.melmera.HotspotFinder.Database.CityProvider;
import cz.melmera.HotspotFinder.R;
import cz.melmera.HotspotFinder.TestSupport;
import cz.melmera.HotspotFinder.d.CheckBoxAdapter;
import wifidirectory.WifiDirectoryServer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {
    /**
     * A shared static server; any test that changes its encrypt or unavailable flag must restore
     * it.
     */
    private WifiDirectoryServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    @Test
    public void checkedCountriesAreSavedAndDownloaded() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With no saved countries, the network country "cz" is expected to pre-check the CZ entry,
        // even though the keys are upper case.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("cz");
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        // The country list arrives in the background, and the adapter is set only once it has.
        TestSupport.waitFor(() -> activity.getListAdapter() != null);

        CheckBoxAdapter adapter = (CheckBoxAdapter) activity.getListAdapter();
        assertEquals(3, adapter.getCount());
        assertTrue(adapter.isChecked(adapter.indexOfKey("CZ")));
        assertFalse(adapter.isChecked(adapter.indexOfKey("SK")));
        ((CheckBox) adapter.getView(adapter.indexOfKey("SK"), null, activity.getListView())).performClick();

        shadowOf(activity).clickMenuItem(R.id.menu_ok);
        TestSupport.waitFor(activity::isFinishing);

        // The checked keys are saved comma-joined under "countries" in the "PrefsFile"
        // preferences, here "CZ,SK".
        assertEquals("CZ,SK", app.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE).getString("countries", null));
        List<String> hotspots = TestSupport.nearestHotspots(50.08, 14.42);
        assertTrue(hotspots.containsAll(Arrays.asList("Cafe", "Library", "Station", "Kaviaren")));
        // Kafehaus belongs to the unchecked AT and must not be downloaded.
        assertFalse(hotspots.contains("Kafehaus"));
        List<String> cities = TestSupport.names(app.getContentResolver().query(CityProvider.contentUri, null, null, null, null), "name");
        assertEquals(3, cities.size());
        // Compared as sets because the provider's city order is not asserted.
        assertEquals(new HashSet<>(Arrays.asList("Praha", "Brno", "Bratislava")), new HashSet<>(cities));
    }

    @Test
    public void savedCountriesAreCheckedAgain() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("PrefsFile", Context.MODE_PRIVATE)
                .edit().putString("countries", "AT,SK").commit();
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        TestSupport.waitFor(() -> activity.getListAdapter() != null);

        CheckBoxAdapter adapter = (CheckBoxAdapter) activity.getListAdapter();
        assertTrue(adapter.isChecked(adapter.indexOfKey("AT")));
        assertTrue(adapter.isChecked(adapter.indexOfKey("SK")));
        // Saved countries take precedence, so CZ is not checked.
        assertFalse(adapter.isChecked(adapter.indexOfKey("CZ")));
    }

    @Test
    public void unencryptedV2FallsBackToV1() throws Exception {
        server.encrypt = false;
        try {
            // get() without setup() creates the activity without running onCreate, so it serves
            // only as a Context for the download.
            Activity activity = Robolectric.buildActivity(UpdateActivity.class).get();
            TestSupport.download(activity, "AT");
        } finally {
            // Restored in finally so that later tests in the same JVM get encrypted v2 answers
            // again, even if the download throws.
            server.encrypt = true;
        }
        // The download must have fallen back to a v1 hotspots request.
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("GET /api/v1/hotspots")));
        assertEquals(Arrays.asList("Kafehaus"), TestSupport.nearestHotspots(48.2, 16.37));
    }

    @Test
    public void failedDownloadIsReportedAndKeepsTheHotspots() throws Exception {
        // Stores AT's hotspots first, so the failed update below has data to keep.
        TestSupport.download(Robolectric.buildActivity(UpdateActivity.class).get(), "AT");
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        TestSupport.waitFor(() -> activity.getListAdapter() != null);
        CheckBoxAdapter adapter = (CheckBoxAdapter) activity.getListAdapter();
        // Checks CZ directly in the adapter, without clicking a view.
        adapter.setChecked(adapter.indexOfKey("CZ"), true);
        TestSupport.okWhileServerDown(activity);
        assertEquals(activity.getString(R.string.error_update), ShadowToast.getTextOfLatestToast());
        // The AT hotspot survives the failed update, so a failure leaves the stored data in place.
        assertEquals(Arrays.asList("Kafehaus"), TestSupport.nearestHotspots(48.2, 16.37));
    }

    @Test
    public void withoutConnectionTheDialogClosesTheScreen() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen show its no-connection dialog on creation.
        shadowOf(cm).setActiveNetworkInfo(null);
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(activity::isFinishing);
    }
}
