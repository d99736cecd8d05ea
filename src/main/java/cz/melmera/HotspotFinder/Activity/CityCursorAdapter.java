/*
 * Adapts a cursor of cities to list rows. newView inflates a row, stores a CityViewHolder with its
 * name TextView as the row's tag and fills it. bindView later reads that tag to refill recycled
 * rows from the cursor's current position.
 */
package cz.melmera.HotspotFinder.Activity;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import cz.melmera.HotspotFinder.Database.CityRecord;
import cz.melmera.HotspotFinder.R;

public class CityCursorAdapter extends CursorAdapter {
    final CityListViewActivity activity;

    public CityCursorAdapter(CityListViewActivity act, Context context, Cursor cursor) {
        super(context, cursor);
        this.activity = act;
    }

    @Override
    public void bindView(View row, Context context, Cursor cursor) {
        // The cast assumes the row came from newView, which is where the holder tag is set.
        CityViewHolder holder = (CityViewHolder) row.getTag();
        CityRecord record = CityRecord.fromCursor(cursor);

        holder.nameView.setText(record.getName());
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root the attach flag has no effect, and the layout's own root view is
        // returned.
        View row = inflater.inflate(R.layout.list_item2, null, true);
        CityViewHolder holder = new CityViewHolder(this);
        holder.nameView = (TextView) row.findViewById(R.id.list_view_name);

        row.setTag(holder);

        // The cursor is already at this row's position, so the new row is filled here as well as
        // in bindView.
        CityRecord record = CityRecord.fromCursor(cursor);
        holder.nameView.setText(record.getName());

        return row;
    }
}
