/*
 * Drives the hotspot-creation screen in Robolectric against the shared WifiDirectoryServer from
 * TestSupport. A location is chosen by starting SelectLocationActivity, tapping its map and
 * handing its result intent back to CreateActivity by hand, because Robolectric does not route
 * results between activities. The form is then filled, and OK uploads it. The tests cover a
 * successful upload that is also stored locally, a 503 from the server, a missing name or point,
 * and a missing network connection.
 */
package cz.melmera.HotspotFinder.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cz.melmera.HotspotFinder.R;
import cz.melmera.HotspotFinder.TestSupport;
import wifidirectory.WifiDirectoryServer;

@RunWith(RobolectricTestRunner.class)
public class CreateActivityTest {
    /**
     * Shared across all tests in the JVM, so its posted and requests lists keep growing; checks
     * look for a matching entry or compare counts rather than expecting exact contents.
     */
    private WifiDirectoryServer server;

    @Before
    public void setUp() throws Exception {
        // Also sets the system properties that point the app at this server, so it must run before
        // any activity is built.
        server = TestSupport.server();
    }

    @Test
    public void chosenPointAndFormAreUploadedAndStored() throws Exception {
        CreateActivity activity = Robolectric.buildActivity(CreateActivity.class).setup().get();
        activity.findViewById(R.id.button_select_location).performClick();
        // The select-location button is expected to start SelectLocationActivity for a result; the
        // recorded request supplies the intent used to build the selector and to deliver its
        // result.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectLocationActivity.class.getName(), request.intent.getComponent().getClassName());

        // Built from the same intent, so it starts with whatever extras CreateActivity passed.
        SelectLocationActivity select = Robolectric.buildActivity(SelectLocationActivity.class, request.intent).setup().get();
        // Two taps are made; the point checked below is whatever the screen keeps after both.
        tapMap(select, 0.25f, 0.75f);
        tapMap(select, 0.75f, 0.25f);
        shadowOf(select).clickMenuItem(R.id.menu_ok);
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // Hands the selector's result intent to CreateActivity as onActivityResult would receive
        // it; the screen is then expected to show the point as "45.0, 90.0".
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("45.0, 90.0", ((TextView) activity.findViewById(R.id.location)).getText().toString());

        ((EditText) activity.findViewById(R.id.edit_name)).setText("Riverside Cafe");
        ((EditText) activity.findViewById(R.id.edit_city)).setText("Praha 7");
        ((EditText) activity.findViewById(R.id.edit_ssid)).setText("Riverside");
        // The upload runs off the main thread, so the test waits, idling the main looper, until
        // the screen finishes.
        shadowOf(activity).clickMenuItem(R.id.menu_ok);
        TestSupport.waitFor(activity::isFinishing);

        // Bodies are raw JSON strings; the latitude is matched as a quoted string, so the upload
        // is expected to send coordinates as text.
        assertTrue(server.posted.stream().anyMatch(body -> body.contains("\"name\":\"Riverside Cafe\"") && body.contains("\"latitude\":\"45.0\"")));
        // The hotspot must also be stored locally, as the nearest one to the chosen point.
        assertEquals("Riverside Cafe", TestSupport.nearestHotspots(45.0, 90.0).get(0));
    }

    /** A finger down and up on the map view, at these fractions of its width and height. */
    private static void tapMap(Activity select, float fx, float fy) {
        View map = select.findViewById(R.id.map);
        int[] at = new int[2];
        // getLocationInWindow gives the map's top-left corner in window coordinates; adding
        // fractions of its size gives the tap point. For example, a 400×800 map at (0, 100) tapped
        // at 0.25, 0.75 gets (100, 700).
        map.getLocationInWindow(at);
        float x = at[0] + map.getWidth() * fx, y = at[1] + map.getHeight() * fy;
        // Dispatching through the decor view sends the events down the normal touch path, so they
        // reach whatever view handles that point.
        View window = select.getWindow().getDecorView();
        // Down at time 0 and up at 10 ms share the same down time and position, forming a short
        // tap with no movement.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void refusedUploadIsReported() throws Exception {
        CreateActivity activity = Robolectric.buildActivity(CreateActivity.class).setup().get();
        activity.findViewById(R.id.button_select_location).performClick();
        // No selector is built here: the started intent is answered directly with latitude 10.0
        // and longitude 20.0 extras, the keys the result intent is expected to carry.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("latitude", 10.0).putExtra("longitude", 20.0));
        ((EditText) activity.findViewById(R.id.edit_name)).setText("Harbour");
        // Only the name is filled. The upload error toast shows that the form passed validation
        // and reached the upload, and the screen still closes after the failure.
        TestSupport.okWhileServerDown(activity);
        assertEquals(activity.getString(R.string.error_upload), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyNameOrPointIsRefused() {
        CreateActivity activity = Robolectric.buildActivity(CreateActivity.class).setup().get();
        // Counted first so the last assertion proves neither refusal posted anything, despite
        // earlier tests' bodies in the shared list.
        int posts = server.posted.size();
        shadowOf(activity).clickMenuItem(R.id.menu_ok);
        // An empty name is flagged on the field itself, and the screen stays open.
        assertNotNull(((EditText) activity.findViewById(R.id.edit_name)).getError());
        assertFalse(activity.isFinishing());

        // Built without an intent and given no tap, so OK has no point to return: it shows the
        // location error toast and stays open.
        SelectLocationActivity select = Robolectric.buildActivity(SelectLocationActivity.class).setup().get();
        shadowOf(select).clickMenuItem(R.id.menu_ok);
        assertFalse(select.isFinishing());
        assertEquals(select.getString(R.string.error_location), ShadowToast.getTextOfLatestToast());
        assertEquals(posts, server.posted.size());
    }

    @Test
    public void withoutConnectionTheDialogClosesTheScreen() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen report the missing connection with a dialog when
        // it is created.
        shadowOf(cm).setActiveNetworkInfo(null);
        CreateActivity activity = Robolectric.buildActivity(CreateActivity.class).setup().get();
        // The dialog's positive button is expected to close the screen, possibly through posted
        // work, hence the wait.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(activity::isFinishing);
    }
}
