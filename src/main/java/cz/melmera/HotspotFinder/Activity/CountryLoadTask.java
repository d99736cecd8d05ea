/*
 * Fetches the country list for UpdateActivity off the UI thread. onPreExecute shows a cancelable
 * spinner, doInBackground asks HotspotApi for the countries, and onPostExecute hands the map to
 * handleCountries. handleCountries closes the spinner and passes the result to the attached
 * activity's showCountries. setActivity can swap the target activity, and a null activity skips
 * the hand-off.
 */
package cz.melmera.HotspotFinder.Activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import cz.melmera.HotspotFinder.api.HotspotApi;
import cz.melmera.HotspotFinder.R;

import java.util.LinkedHashMap;

public class CountryLoadTask extends AsyncTask<Void, Integer, LinkedHashMap<String, String>> {
    /**
     * Target for the dialog, the API call and the result, while owner supplies the message string.
     */
    UpdateActivity activity;
    ProgressDialog progressDialog;
    final UpdateActivity owner;

    public CountryLoadTask(UpdateActivity owner, UpdateActivity activity) {
        super();
        this.owner = owner;

        setActivity(activity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(owner.getString(R.string.dialog_loading_countries));
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    @Override
    protected LinkedHashMap<String, String> doInBackground(Void... voids) {
        HotspotApi api = new HotspotApi(activity);
        return api.getCountries();
    }

    @Override
    protected void onPostExecute(LinkedHashMap<String, String> result) {
        handleCountries(result);
    }

    protected void handleCountries(LinkedHashMap<String, String> countries) {
        // Any failure to dismiss is swallowed, so the countries still reach the activity.
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
        }

        if (activity != null) {
            activity.showCountries(countries);
        }
    }

    public void setActivity(UpdateActivity activity) {
        this.activity = activity;
    }
}
