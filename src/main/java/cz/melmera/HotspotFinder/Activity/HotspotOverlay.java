/*
 * A map overlay that shows a list of HotspotRecords as tappable balloons. addHotspot appends a
 * record and calls populate, and the base overlay then rebuilds its items through size and
 * createItem. Tapping a balloon opens HotspotDetailActivity with that record's row id.
 */
package cz.melmera.HotspotFinder.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.balloon.BalloonItemizedOverlay;

import cz.melmera.HotspotFinder.Database.HotspotRecord;

import java.util.ArrayList;

public class HotspotOverlay extends BalloonItemizedOverlay {
	/**
	 * A raw list of HotspotRecord, cast on every read; its indexes match the overlay item indexes.
	 */
	private ArrayList hotspots = new ArrayList();
	private Context context;
	
	public HotspotOverlay(Drawable defaultMarker, MapView mapView) {
		super(boundCenterBottom(defaultMarker), mapView);
		populate();
		
		context = mapView.getContext();
	}

	@Override
	protected OverlayItem createItem(int i) {
		HotspotRecord record = (HotspotRecord) hotspots.get(i);
		// GeoPoint takes integer microdegrees, so 12.5 becomes 12500000, and any further decimals
		// are truncated.
		int lat = (int) (record.getLatitude() * 1E6);
		int lng = (int) (record.getLongitude() * 1E6); 
		GeoPoint point = new GeoPoint(lat, lng);
		return new OverlayItem(point, record.getName(), record.getDisplayAddress());
	}
	
	public int size() {
		return hotspots.size();
	}
	
	public void addHotspot(HotspotRecord record) {
        hotspots.add(record);
        populate();
    }
	
	@Override
	protected boolean onBalloonTap(int index, OverlayItem item) {
		Intent intent = new Intent(context, HotspotDetailActivity.class);
        // The index given to the tap matches the list position, because createItem builds item i
        // from element i.
        intent.putExtra("hotspot_id", ((HotspotRecord) hotspots.get(index)).getRowId().longValue());
        this.context.startActivity(intent);
        return true;
	}

	/**
	 * Only the list is emptied; the overlay's items change at the next populate, which each
	 * addHotspot call runs.
	 */
	public void clearHotspots() {
		hotspots.clear();
	}
}
