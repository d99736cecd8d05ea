/*
 * Saves a new hotspot. On the UI thread a spinner is shown first. On the worker thread the record
 * is uploaded through HotspotApi, the request time and a creation event go to the app's analytics
 * tracker, and the record is inserted into the local hotspot provider whether or not the upload
 * succeeded. Back on the UI thread, finishSaving closes the spinner, shows a toast if the upload
 * failed and finishes the activity.
 */
package cz.melmera.HotspotFinder.Activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cz.melmera.HotspotFinder.api.HotspotApi;
import cz.melmera.HotspotFinder.Database.HotspotProvider;
import cz.melmera.HotspotFinder.Database.HotspotRecord;
import cz.melmera.HotspotFinder.HotspotFinderApp;
import cz.melmera.HotspotFinder.R;

public class CreateHotspotTask extends AsyncTask<HotspotRecord, Integer, Void> {
    CreateActivity activity;
    ProgressDialog progressDialog;
    final CreateActivity owner;
    /**
     * Written in doInBackground and read in finishSaving; AsyncTask runs onPostExecute after
     * doInBackground returns and makes its results visible there.
     */
    boolean uploaded;

    public CreateHotspotTask(CreateActivity owner, CreateActivity activity) {
        super();
        this.owner = owner;

        setActivity(activity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = new ProgressDialog(activity);
        progressDialog.setIndeterminate(false);
        progressDialog.setMessage(owner.getString(R.string.dialog_saving));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    @Override
    protected Void doInBackground(HotspotRecord... records) {
        // Only the first record is used, so execute needs at least one.
        HotspotRecord record = records[0];
        // Start time for the timing hit, which measures only the upload request.
        long start = System.currentTimeMillis();

        // upload hotspot
        HotspotApi api = new HotspotApi(activity);
        uploaded = api.uploadHotspot(record);

        Tracker t = ((HotspotFinderApp)owner.getApplication()).getTracker();
        t.send(new HitBuilders.TimingBuilder()
                .setCategory("CreateNewHotspot")
                .setVariable("Create hotspot (request)")
                .setValue(System.currentTimeMillis() - start)
                .build());

        t.send(new HitBuilders.EventBuilder()
                .setCategory("CreateNewHotspot")
                .setAction("Hotspot created")
                .build());

        // This insert runs after the upload, so the local copy is kept even when uploaded is
        // false.
        owner.getContentResolver().insert(HotspotProvider.hotspotsUri, record.toContentValues());
        return null;
    }

    protected void finishSaving(Void result) {
        // Every exception in this block is swallowed; if one is thrown before finish, the activity
        // stays open.
        try {
            progressDialog.dismiss();
            if (!uploaded) {
                Toast.makeText(activity, R.string.error_upload, Toast.LENGTH_LONG).show();
            }
            activity.finish();
        } catch (Exception e) {
        }
    }

    public void setActivity(CreateActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPostExecute(Void result) {
        finishSaving(result);
    }
}
