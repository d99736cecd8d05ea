/*
 * Turns the filter text of the city list into a provider query. The text is sent as a name query
 * parameter on the city content URI's /name path, and the cursor from the resolver is returned to
 * the adapter's filter.
 */
package cz.melmera.HotspotFinder.Activity;

import android.database.Cursor;
import android.net.Uri;
import android.widget.FilterQueryProvider;

import cz.melmera.HotspotFinder.Database.CityProvider;

class CityFilterQueryProvider implements FilterQueryProvider {
    final CityListViewActivity activity;

    CityFilterQueryProvider(CityListViewActivity act) {
        this.activity = act;
    }

    @Override
    public Cursor runQuery(CharSequence name) {
        Uri.Builder builder = Uri.parse(CityProvider.contentUri + "/name").buildUpon();
        builder.appendQueryParameter("name", name.toString());
        return activity.getContentResolver().query(builder.build(), null, null, null, null);
    }
}
