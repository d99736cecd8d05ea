package cz.melmera.HotspotFinder.Activity;

import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.EditText;

import cz.melmera.HotspotFinder.Database.CityProvider;
import cz.melmera.HotspotFinder.R;
import cz.melmera.HotspotFinder.b.LocationHelper;

/**
 * Cities, nearest first when the location is known, narrowed by the search field.
 */
public class CityListViewActivity extends ActionBarListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Uri uri = CityProvider.contentUri;
        Location location = new LocationHelper(this).getBestLastLocation();
        if (location != null) {
            uri = Uri.parse(CityProvider.contentUri + "/nearest").buildUpon()
                    .appendQueryParameter("lat", Double.toString(location.getLatitude()))
                    .appendQueryParameter("lon", Double.toString(location.getLongitude()))
                    .build();
        }
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);

        CityCursorAdapter adapter = new CityCursorAdapter(this, this, cursor);
        adapter.setFilterQueryProvider(new CityFilterQueryProvider(this));
        setListAdapter(adapter);
        getListView().setOnItemClickListener(new CityItemClickListener(this));

        EditText search = (EditText) findViewById(R.id.search);
        search.addTextChangedListener(new CitySearchTextWatcher(adapter));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
