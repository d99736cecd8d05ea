package cz.melmera.HotspotFinder.Activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.splunk.mint.Mint;

import cz.melmera.HotspotFinder.Database.CityProvider;
import cz.melmera.HotspotFinder.Database.HotspotProvider;
import cz.melmera.HotspotFinder.R;
import cz.melmera.HotspotFinder.api.HotspotApi;
import cz.melmera.HotspotFinder.b.LocationHelper;
import cz.melmera.HotspotFinder.c.AdLoadListener;

/**
 * The hotspots nearest to the current location, or those of the city given as "city_name".
 */
public class MainListViewActivity extends ActionBarListActivity implements LocationListener {
    Location currentLocation;
    AlertDialog updateDialog;
    private String cityName;
    private LocationHelper locationHelper;
    private HotspotListCursorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");

        setContentView(R.layout.activity_main_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        AdView adView = (AdView) findViewById(R.id.adView);
        adView.setAdListener(new AdLoadListener(this, adView));
        adView.loadAd(new AdRequest.Builder().build());

        getListView().setEmptyView(findViewById(android.R.id.empty));
        getListView().setOnItemClickListener(new HotspotListItemClickListener(this));

        new HotspotApi(this).login();

        cityName = getIntent().getStringExtra("city_name");
        if (cityName != null) {
            setTitle(cityName);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        locationHelper = new LocationHelper(this);
        currentLocation = locationHelper.requestLocation(this);
        if (cityName == null && currentLocation == null
                && !locationHelper.isGpsEnabled() && !locationHelper.isNetworkEnabled()) {
            showLocationDialog();
        }

        if (!hasHotspots()) {
            showUpdateDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadHotspots();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationHelper.stopUpdates(this);
    }

    protected void loadHotspots() {
        Uri uri;
        if (cityName != null && currentLocation != null) {
            uri = Uri.parse(HotspotProvider.hotspotsUri + "/city/nearest").buildUpon()
                    .appendQueryParameter("city", cityName)
                    .appendQueryParameter("lat", Double.toString(currentLocation.getLatitude()))
                    .appendQueryParameter("lon", Double.toString(currentLocation.getLongitude()))
                    .build();
        } else if (cityName != null) {
            uri = Uri.parse(HotspotProvider.hotspotsUri + "/city").buildUpon()
                    .appendQueryParameter("city", cityName)
                    .build();
        } else if (currentLocation != null) {
            uri = Uri.parse(HotspotProvider.hotspotsUri + "/nearest").buildUpon()
                    .appendQueryParameter("lat", Double.toString(currentLocation.getLatitude()))
                    .appendQueryParameter("lon", Double.toString(currentLocation.getLongitude()))
                    .appendQueryParameter("limit", "100")
                    .build();
        } else {
            return;
        }

        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (adapter == null) {
            adapter = new HotspotListCursorAdapter(this, this, cursor);
            setListAdapter(adapter);
        } else {
            adapter.changeCursor(cursor);
        }
    }

    private boolean hasHotspots() {
        Uri uri = Uri.parse(HotspotProvider.hotspotsUri + "/nearest?lat=0&lon=0&limit=1");
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        boolean result = cursor.getCount() > 0;
        cursor.close();
        return result;
    }

    private void showLocationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.dialog_no_location)
                .setCancelable(false)
                .setPositiveButton(R.string.button_settings, new MainLocationSettingsClickListener(this))
                .setNeutralButton(R.string.button_cities, new MainCityListClickListener(this))
                .setNegativeButton(R.string.button_exit, new MainExitClickListener(this));
        builder.create().show();
    }

    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.dialog_empty_db)
                .setPositiveButton(R.string.button_update, new MainUpdateClickListener(this))
                .setNegativeButton(R.string.button_dismiss, new MainDismissClickListener(this));
        updateDialog = builder.create();
        updateDialog.show();
    }

    void onDismissConfirmed() {
        updateDialog = null;
    }

    void onClearConfirmed() {
        getContentResolver().delete(HotspotProvider.hotspotsUri, null, null);
        getContentResolver().delete(CityProvider.contentUri, null, null);
        loadHotspots();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menu_update:
                startActivity(new Intent(this, UpdateActivity.class));
                return true;
            case R.id.menu_cities:
                startActivity(new Intent(this, CityListViewActivity.class));
                return true;
            case R.id.menu_map:
                startActivity(new Intent(this, MapViewActivity.class));
                return true;
            case R.id.menu_new:
                startActivity(new Intent(this, CreateActivity.class));
                return true;
            case R.id.menu_clear:
                new AlertDialog.Builder(this)
                        .setMessage(R.string.dialog_clear)
                        .setPositiveButton(R.string.button_yes, new MainClearClickListener(this))
                        .setNegativeButton(R.string.button_no, null)
                        .show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null && LocationHelper.isBetterLocation(location, currentLocation)) {
            currentLocation = location;
            loadHotspots();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
