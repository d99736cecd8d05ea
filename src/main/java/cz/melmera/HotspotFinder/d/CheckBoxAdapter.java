/*
 * Shows the values of a LinkedHashMap as a list of check boxes and keeps each row's checked state
 * in a boolean array. Keys are copied once, in the map's iteration order, so one position indexes
 * the key, the value and the checked flag alike. CheckBoxClickListener writes clicks back through
 * setChecked, using the id that getView gives each box.
 */
package cz.melmera.HotspotFinder.d;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import cz.melmera.HotspotFinder.R;

import java.util.LinkedHashMap;

public class CheckBoxAdapter extends BaseAdapter {

    private LinkedHashMap entries;
    private String[] keys;
    private boolean[] checked;
    private Activity activity;

    public CheckBoxAdapter(LinkedHashMap entries, Activity activity) {
        super();
        this.activity = activity;
        this.entries = entries;
        // E.g. {"a"="Alpha", "b"="Beta"} gives keys ["a","b"], so getValue(1) is "Beta"; every key
        // must be a String or this array copy throws.
        keys = (String[]) entries.keySet().toArray(new String[entries.size()]);
        checked = new boolean[entries.size()];
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return getValue(position);
    }

    public String getValue(int position) {
        return (String) entries.get(keys[position]);
    }

    public String getKey(int position) {
        return keys[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Linear search through the copied keys; returns -1 when the key is absent.
     */
    public int indexOfKey(String key) {
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equals(key)) {
                return i;
            }
        }
        return -1;
    }

    public void setChecked(int position, boolean value) {
        checked[position] = value;
    }

    public boolean isChecked(int position) {
        return checked[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A row is inflated only when no recycled view is offered, and its CheckBox is cached
            // in a ViewHolder tag so later binds skip findViewById.
            view = activity.getLayoutInflater().inflate(R.layout.checkbox_list_item, null);
            ViewHolder holder = new ViewHolder();
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            view.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) view.getTag();

        CheckBox cBox = holder.checkBox;
        cBox.setText(getValue(position));
        // The state comes from the checked array, not from the recycled view, so a reused row
        // shows the flag of its new position.
        cBox.setChecked(checked[position]);
        // The id carries the position to CheckBoxClickListener, which has no other way to learn
        // which row was clicked.
        cBox.setId(position);

        cBox.setOnClickListener(new CheckBoxClickListener(this));

        return view;
    }

}
