/*
 * Dialog button handler that finishes MainListViewActivity, whichever button was pressed.
 */
package cz.melmera.HotspotFinder.Activity;

import android.content.DialogInterface;

class MainExitClickListener implements DialogInterface.OnClickListener {
    final MainListViewActivity activity;

    MainExitClickListener(MainListViewActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        activity.finish();
    }
}
