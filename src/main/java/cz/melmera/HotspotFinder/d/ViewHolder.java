package cz.melmera.HotspotFinder.d;

import android.widget.CheckBox;

/**
 * View holder pattern
 */

class ViewHolder {
    /**
     * Stored in the row tag so recycled rows skip findViewById.
     */
    public CheckBox checkBox;
}
