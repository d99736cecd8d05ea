/*
 * Checks that the detail screen loads one hotspot by its database id and builds the navigation,
 * share and map intents from its fields. The id is found first: the CZ data is downloaded from the
 * shared server, and the hotspot provider's city path is queried for Praha 4. The id is then
 * passed to the screen as the hotspot_id extra.
 */
package cz.melmera.HotspotFinder.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cz.melmera.HotspotFinder.Database.HotspotProvider;
import cz.melmera.HotspotFinder.R;
import cz.melmera.HotspotFinder.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class HotspotDetailActivityTest {

    /**
     * Reads a TextView's text as a String, so the assertions compare plain text.
     */
    private static String text(HotspotDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsHotspotAndStartsItsIntents() throws Exception {
        TestSupport.download(RuntimeEnvironment.getApplication(), "CZ");
        // The space in "Praha 4" is percent-encoded as %20 because it goes into a URI query.
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse(HotspotProvider.hotspotsUri + "/city?city=Praha%204"), null, null, null, null);
        // Takes the first row only; the city is expected to hold the Library hotspot checked
        // below.
        cursor.moveToFirst();
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        cursor.close();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotspotDetailActivity.class).putExtra("hotspot_id", id);
        HotspotDetailActivity activity = Robolectric.buildActivity(HotspotDetailActivity.class, intent).setup().get();
        assertEquals("Library", text(activity, R.id.detail_name));
        assertEquals("Budejovicka 1, Praha 4", text(activity, R.id.detail_address));
        assertEquals("City library", text(activity, R.id.detail_description));
        assertEquals("http://library.example", text(activity, R.id.detail_link));
        assertEquals("+420 200 000 003", text(activity, R.id.detail_phone));
        assertEquals("Library", text(activity, R.id.detail_ssid));

        activity.findViewById(R.id.button_navigation).performClick();
        Intent navigation = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        // The intents take their coordinates from the stored hotspot, written as
        // latitude,longitude with a comma and no space.
        assertEquals("google.navigation:q=50.0447,14.4494", navigation.getDataString());

        activity.findViewById(R.id.button_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share button starts a chooser, so the actual ACTION_SEND intent is unwrapped from
        // its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The share text is the name, the address and latitude,longitude, one per line.
        assertEquals("Library\nBudejovicka 1, Praha 4\n50.0447,14.4494", share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.button_show_on_map).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The geo URI repeats the point as a query and adds the name in parentheses as the marker
        // label.
        assertEquals("geo:50.0447,14.4494?q=50.0447,14.4494(Library)", map.getDataString());
    }
}
