package cz.melmera.HotspotFinder.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import cz.melmera.HotspotFinder.Database.HotspotDatabase;
import cz.melmera.HotspotFinder.Database.HotspotProvider;
import cz.melmera.HotspotFinder.Database.HotspotRecord;
import cz.melmera.HotspotFinder.R;

/**
 * Details of the hotspot given as "hotspot_id", with navigation, sharing and the map.
 */
public class HotspotDetailActivity extends AppCompatActivity {
    HotspotRecord hotspot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotspot_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        long id = getIntent().getLongExtra("hotspot_id", -1);
        Cursor cursor = getContentResolver().query(Uri.parse(HotspotProvider.hotspotsUri + "/" + id), null, null, null, null);
        cursor.moveToFirst();
        hotspot = HotspotDatabase.fromCursor(cursor);
        // fromCursor leaves the SSID out
        hotspot.setSsid(cursor.getString(cursor.getColumnIndex("ssid")));
        cursor.close();

        setTitle(hotspot.getName());
        ((TextView) findViewById(R.id.detail_name)).setText(hotspot.getName());
        ((TextView) findViewById(R.id.detail_address)).setText(hotspot.getDisplayAddress());
        ((TextView) findViewById(R.id.detail_description)).setText(hotspot.getDescription());
        ((TextView) findViewById(R.id.detail_link)).setText(hotspot.getLink());
        ((TextView) findViewById(R.id.detail_phone)).setText(hotspot.getPhone());
        ((TextView) findViewById(R.id.detail_ssid)).setText(hotspot.getSsid());

        findViewById(R.id.button_navigation).setOnClickListener(new NavigationClickListener(this));
        findViewById(R.id.button_share).setOnClickListener(new ShareClickListener(this));
        findViewById(R.id.button_show_on_map).setOnClickListener(new ShowOnMapClickListener(this));
    }

    private String getCoordinates() {
        return hotspot.getLatitude() + "," + hotspot.getLongitude();
    }

    public void startNavigation() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + getCoordinates())));
    }

    public void shareHotspot() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, hotspot.getName() + "\n" + hotspot.getDisplayAddress() + "\n" + getCoordinates());
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
    }

    public void showOnMap() {
        Uri uri = Uri.parse("geo:" + getCoordinates() + "?q=" + getCoordinates() + "(" + Uri.encode(hotspot.getName()) + ")");
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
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
