/*
 * Dialog button handler that finishes the CreateActivity it was built with, whichever button was
 * pressed.
 */
package cz.melmera.HotspotFinder.Activity;

import android.content.DialogInterface;

class CreateFinishClickListener implements DialogInterface.OnClickListener {
    final CreateActivity activity;

    CreateFinishClickListener(CreateActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
