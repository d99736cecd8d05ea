/*
 * Confirms the dialog by running the activity's onDismissConfirmed first and then dismissing the
 * dialog.
 */
package cz.melmera.HotspotFinder.Activity;

import android.content.DialogInterface;

class MainDismissClickListener implements DialogInterface.OnClickListener {
    final MainListViewActivity activity;

    MainDismissClickListener(MainListViewActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        activity.onDismissConfirmed();
        dialog.dismiss();
    }
}
