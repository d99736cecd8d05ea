/*
 * Shows nearby hotspots as list rows with a name, a display address and the distance from the
 * activity's current location. newView inflates a row, stores its three text views in a
 * HotspotListViewHolder kept as the row's tag and fills them. bindView refills recycled rows
 * through that tag. Each row's view id is set to the record's row id. formatDistance reads the
 * activity's currentLocation on every fill, so rebound rows show the latest distance.
 */
package cz.melmera.HotspotFinder.Activity;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import cz.melmera.HotspotFinder.Database.HotspotDatabase;
import cz.melmera.HotspotFinder.Database.HotspotRecord;
import cz.melmera.HotspotFinder.R;

import java.text.DecimalFormat;

public class HotspotListCursorAdapter extends CursorAdapter {
    final MainListViewActivity activity;

    public HotspotListCursorAdapter(MainListViewActivity act, Context context, Cursor cursor) {
        super(context, cursor);
        this.activity = act;
    }

    @Override
    public void bindView(View row, Context context, Cursor cursor) {
        // The cast assumes the row came from newView, which is where the holder tag is set.
        HotspotListViewHolder holder = (HotspotListViewHolder) row.getTag();
        HotspotRecord record = HotspotDatabase.fromCursor(cursor);

        row.setId(record.getRowId());
        holder.nameView.setText(record.getName());
        holder.descriptionView.setText(record.getDisplayAddress());
        holder.distanceView.setText(formatDistance(record));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.list_item, null, true);
        HotspotListViewHolder holder = new HotspotListViewHolder(this);
        holder.nameView = (TextView) row.findViewById(R.id.list_view_name);
        holder.descriptionView = (TextView) row.findViewById(R.id.list_view_descr);
        holder.distanceView = (TextView) row.findViewById(R.id.list_view_dist);

        row.setTag(holder);

        // The cursor is already at this row's position, so the new row is filled exactly as
        // bindView fills it.
        HotspotRecord record = HotspotDatabase.fromCursor(cursor);
        row.setId(record.getRowId());
        holder.nameView.setText(record.getName());
        holder.descriptionView.setText(record.getDisplayAddress());
        holder.distanceView.setText(formatDistance(record));

        return row;
    }

    /**
     * Returns null while the activity has no current location.
     */
    private String formatDistance(HotspotRecord record) {
        String distanceText = null;
        if (activity.currentLocation != null) {
            // get the distance between the current location and the hotspot
            Location hotspotLocation = new Location(activity.currentLocation);
            hotspotLocation.setLatitude(record.getLatitude());
            hotspotLocation.setLongitude(record.getLongitude());

            // The distance in metres is truncated to an int, so 999.9 m becomes 999.
            int dist = (int) activity.currentLocation.distanceTo(hotspotLocation);

            // Above 1000 m the distance is shown in km with up to two decimals (1234 m gives "1.23
            // km", 1500 m gives "1.5 km"), and exactly 1000 m stays "1000 m". The decimal
            // separator follows the default locale.
            if (dist > 1000) {
                DecimalFormat df = new DecimalFormat("#.##");
                distanceText = df.format(dist / 1000.0) + " km";
            } else {
                distanceText = Integer.toString(dist) + " m";
            }

        }

        return distanceText;
    }
}
