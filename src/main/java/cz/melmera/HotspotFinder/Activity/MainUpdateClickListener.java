/*
 * Cancels the update prompt and clears the activity's updateDialog field. It then starts
 * UpdateActivity on top of the list.
 */
package cz.melmera.HotspotFinder.Activity;

import android.content.DialogInterface;
import android.content.Intent;

class MainUpdateClickListener implements DialogInterface.OnClickListener {
    final MainListViewActivity activity;

    MainUpdateClickListener(MainListViewActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        dialog.cancel();
        activity.updateDialog = null;
        Intent intent = new Intent(activity, UpdateActivity.class);
        activity.startActivity(intent);
    }
}
