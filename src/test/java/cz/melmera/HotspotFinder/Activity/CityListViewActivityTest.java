package cz.melmera.HotspotFinder.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cz.melmera.HotspotFinder.Database.CityRecord;
import cz.melmera.HotspotFinder.Database.HotspotProvider;
import cz.melmera.HotspotFinder.Database.HotspotRecord;
import cz.melmera.HotspotFinder.R;
import cz.melmera.HotspotFinder.TestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CityListViewActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
    }

    private static List<String> cities(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(CityRecord.fromCursor((Cursor) adapter.getItem(i)).getName());
        }
        return names;
    }

    @Test
    public void citiesNearestFirstFilteredAndOpened() throws Exception {
        TestSupport.download(RuntimeEnvironment.getApplication(), "CZ,SK");
        TestSupport.fix(49.19, 16.61);
        CityListViewActivity activity = Robolectric.buildActivity(CityListViewActivity.class).setup().get();
        ListAdapter adapter = activity.getListAdapter();
        assertEquals(Arrays.asList("Brno", "Bratislava", "Praha"), cities(adapter));

        ((EditText) activity.findViewById(R.id.search)).setText("Pr");
        TestSupport.waitFor(() -> adapter.getCount() == 1);
        assertEquals(Arrays.asList("Praha"), cities(adapter));

        activity.getListView().performItemClick(null, 0, adapter.getItemId(0));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainListViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Praha", intent.getStringExtra("city_name"));
    }

    private static HotspotRecord hotspot(String name, String city, double lat, double lon) {
        HotspotRecord record = new HotspotRecord();
        record.setName(name);
        record.setCity(city);
        record.setLatitude(lat);
        record.setLongitude(lon);
        return record;
    }

    @Test
    public void cityQueryGroupsByStrippedCityNotByHotspotName() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        resolver.insert(HotspotProvider.hotspotsUri, hotspot("Cafe", "Praha 1", 50.0, 14.0).toContentValues());
        resolver.insert(HotspotProvider.hotspotsUri, hotspot("Cafe", "Brno", 49.0, 16.0).toContentValues());
        resolver.insert(HotspotProvider.hotspotsUri, hotspot("Bar", "Praha 10/2", 50.2, 14.2).toContentValues());

        Cursor cursor = resolver.query(HotspotProvider.citiesUri, null, null, null, null);
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("Brno", cursor.getString(0));
        assertEquals(49.0, cursor.getDouble(1), 1e-9);
        cursor.moveToNext();
        assertEquals("Praha", cursor.getString(0));
        assertEquals(50.1, cursor.getDouble(1), 1e-9);
        assertEquals(14.1, cursor.getDouble(2), 1e-9);
        cursor.close();
    }
}
