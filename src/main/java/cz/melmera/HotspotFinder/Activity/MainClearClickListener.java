/*
 * Confirms the clear dialog by running the activity's onClearConfirmed first and then dismissing
 * the dialog.
 */
package cz.melmera.HotspotFinder.Activity;

import android.content.DialogInterface;

class MainClearClickListener implements DialogInterface.OnClickListener {
    final MainListViewActivity activity;

    MainClearClickListener(MainListViewActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        activity.onClearConfirmed();
        dialog.dismiss();
    }
}
