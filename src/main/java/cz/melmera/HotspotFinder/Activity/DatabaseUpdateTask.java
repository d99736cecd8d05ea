/*
 * Runs a hotspot download on a background thread through HotspotApi, using the first URL passed to
 * execute, while a non-cancellable horizontal progress dialog shows in the attached update
 * activity. attachActivity and detachActivity change which activity, if any, owns the dialog;
 * while detached, progress values and the end of the task leave the UI alone. When the fetch ends,
 * the dialog closes, a toast reports a failed fetch and the activity finishes. The time the fetch
 * took goes to the app's analytics tracker as a timing hit.
 */
package cz.melmera.HotspotFinder.Activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cz.melmera.HotspotFinder.HotspotFinderApp;
import cz.melmera.HotspotFinder.R;
import cz.melmera.HotspotFinder.api.HotspotApi;

public class DatabaseUpdateTask extends AsyncTask<String,Integer,Void> {
    /**
     * The activity currently showing the dialog, or null while detached; every UI step checks it,
     * and onPreExecute needs it set before execute.
     */
    UpdateActivity updateActivity = null;
    /**
     * Fixed activity used only for the application object and string resources, so it never
     * changes on attach or detach.
     */
    final UpdateActivity activity;
    ProgressDialog progressDialog;
    /** Kept so that a dialog built for a newly attached activity shows the same maximum. */
    int maxProgress = 100;
    boolean updated;
    
    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showProgressDialog();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        finishUpdate(aVoid);
    }

    @Override
    protected Void doInBackground(String... strings) {
        return updateDatabase(strings);
    }
    
    public DatabaseUpdateTask(UpdateActivity activity, UpdateActivity updateActivity) {
        this.activity = activity;
        this.updateActivity = updateActivity;
    }

    protected Void updateDatabase(String... urls) {
        HotspotApi api = new HotspotApi(updateActivity);
        long updateStartTime = System.currentTimeMillis();
        
        // The result decides whether finishUpdate shows the error toast; reportProgress and
        // setMaxProgress are the public ways this task, handed to fetchHotspots, can move the
        // dialog.
        updated = api.fetchHotspots(urls[0], this);
        
        // The timing value is wall time around fetchHotspots alone, e.g. a start at 1000 ms and an
        // end at 4500 ms send 3500.
        HotspotFinderApp app = (HotspotFinderApp) activity.getApplication();
        Tracker t = app.getTracker();
        
        // doba aktualizace se odesle jako mereni casu
        t.send(new HitBuilders.TimingBuilder()
               .setCategory("UpdateActivity")
               .setVariable("Database update")
               .setValue(System.currentTimeMillis() - updateStartTime)
               .build());
        
        return null;
    }

    protected void finishUpdate(Void aVoid) {
        if (updateActivity != null) {
            progressDialog.dismiss();
            if (!updated) {
                Toast.makeText(updateActivity, R.string.error_update, Toast.LENGTH_LONG).show();
            }
            updateActivity.finish();
        }
    }

    protected void showProgressDialog() {
        progressDialog = new ProgressDialog(updateActivity);
        progressDialog.setMessage(activity.getString(R.string.dialog_updating_db));
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(maxProgress);
        progressDialog.show();
    }
    
    public void attachActivity(UpdateActivity updateActivity) {
        this.updateActivity = updateActivity;
        showProgressDialog();
    }
    
    public void detachActivity() {
        progressDialog.dismiss();
        this.updateActivity = null;
    }
    
    public void reportProgress(int value) {
        publishProgress(value);
    }
    
    public void setMaxProgress(int value) {
        maxProgress = value;
        if (updateActivity != null)
            progressDialog.setMax(value);
    }

    /**
     * Values arriving while detached are dropped, so a dialog created by attachActivity stays at
     * zero until the next report.
     */
    protected void updateProgress(Integer... values) {
        super.onProgressUpdate(values);
        if (updateActivity != null) {
            progressDialog.setProgress(values[0]);
        }
    }
}
