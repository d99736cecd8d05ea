/*
 * Opens the system location source settings from a dialog button and dismisses the dialog.
 * MainListViewActivity is not finished, so Back returns to it.
 */
package cz.melmera.HotspotFinder.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class MainLocationSettingsClickListener implements DialogInterface.OnClickListener {
    final MainListViewActivity activity;

    MainLocationSettingsClickListener(MainListViewActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivity(i);
        dialog.dismiss();
    }
}
