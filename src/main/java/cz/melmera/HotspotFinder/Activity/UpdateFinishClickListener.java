/*
 * Dialog button handler that finishes UpdateActivity. The no-internet dialog uses it, so OK there
 * closes the screen.
 */
package cz.melmera.HotspotFinder.Activity;

import android.content.DialogInterface;

class UpdateFinishClickListener implements DialogInterface.OnClickListener {
    final UpdateActivity activity;

    UpdateFinishClickListener(UpdateActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
