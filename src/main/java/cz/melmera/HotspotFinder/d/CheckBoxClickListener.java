package cz.melmera.HotspotFinder.d;

import android.view.View;
import android.widget.CheckBox;

/**
 * Simple click listener to set given CheckBox state in list
 */

class CheckBoxClickListener implements View.OnClickListener {
    final CheckBoxAdapter adapter;

    CheckBoxClickListener(CheckBoxAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // The view id is the row position set in CheckBoxAdapter.getView.
        adapter.setChecked(view.getId(), ((CheckBox) view).isChecked());
    }
}
