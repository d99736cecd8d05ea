/*
 * Lets the user pick the countries whose hotspots are downloaded. On create it does one of three
 * things: shows a no-internet dialog that closes the screen, reattaches a DatabaseUpdateTask kept
 * across a configuration change, or starts CountryLoadTask, which calls showCountries with the
 * fetched map. showCountries fills a checkbox list and pre-checks the saved countries, or the
 * device's country when none are saved. The OK menu item calls saveCountries, which stores the
 * checked codes as one comma-joined preference and starts the update task with the same string.
 */
package cz.melmera.HotspotFinder.Activity;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.splunk.mint.Mint;

import cz.melmera.HotspotFinder.d.CheckBoxAdapter;
import cz.melmera.HotspotFinder.R;
import cz.melmera.HotspotFinder.c.AppUtils;
import cz.melmera.HotspotFinder.c.NetworkUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class UpdateActivity extends ActionBarListActivity {
    /**
     * Kept so that onRetainCustomNonConfigurationInstance can hand a running update to the
     * recreated activity.
     */
    DatabaseUpdateTask saveTask = null;

    /** Called when the activity is first created. */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");

        setContentView(R.layout.activity_update);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The offline check runs first, so without a connection even a retained task is not
        // reattached.
        if (!NetworkUtils.isOnline(this)) {
            showNoInternetDialog();
        } else if (getLastCustomNonConfigurationInstance() != null) {
            // A task retained by the previous instance is reattached to this one, and in this
            // branch no country load is started.
            saveTask = (DatabaseUpdateTask) getLastCustomNonConfigurationInstance();
            saveTask.attachActivity(this);
        } else {
            new CountryLoadTask(this,this).execute();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.form_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    protected void showCountries(LinkedHashMap<String,String> countries) {
        setListAdapter(new CheckBoxAdapter(countries,this));

        // The saved value is the comma-joined code list written by saveCountries.
        SharedPreferences prefs = getSharedPreferences("PrefsFile", MODE_PRIVATE);
        String current = prefs.getString("countries", null);

        CheckBoxAdapter adapter = (CheckBoxAdapter) getListAdapter();
        if (current != null) {
            // Saved codes that are not in the fetched list (indexOfKey below 0) are skipped.
            for (String countryCode : current.split(",")) {
                int pos = adapter.indexOfKey(countryCode);
                if (pos >= 0) {
                    adapter.setChecked(pos, true);
                }
            }
        } else {
            // With no saved choice, the device's country is pre-checked if the fetched list
            // contains it.
            String currentCountry = AppUtils.getCountryCode(this);
            if (currentCountry != null) {
                int pos = adapter.indexOfKey(currentCountry);
                if (pos >= 0) {
                    adapter.setChecked(pos, true);
                }
            }
        }
    }

    public void saveCountries() {
        CheckBoxAdapter checkBoxAdapter = (CheckBoxAdapter) getListAdapter();
        // Null before the countries arrive, so OK does nothing at that point.
        if (checkBoxAdapter != null) {
            List<String> selected = new ArrayList<>();
            for (int i = 0; i < checkBoxAdapter.getCount(); i++) {
                if (checkBoxAdapter.isChecked(i)) {
                    selected.add(checkBoxAdapter.getKey(i));
                }
            }

            // An empty selection saves nothing and starts no update, so the earlier preference
            // stays.
            if (selected.size() != 0) {
                SharedPreferences.Editor editor = getSharedPreferences("PrefsFile", MODE_PRIVATE).edit();
                editor.putString("countries", TextUtils.join(",", selected));
                // commit writes synchronously, so the choice is stored before the update task
                // starts.
                editor.commit();

                saveTask = new DatabaseUpdateTask(this,this);
                saveTask.execute(TextUtils.join(",", selected));
            }
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        DatabaseUpdateTask task = null;
        if (saveTask != null) {
            saveTask.detachActivity();
            task = saveTask;
        }

        return task;
    }

    private void showNoInternetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.dialog_no_internet)
                .setCancelable(false)
                .setPositiveButton("OK", new UpdateFinishClickListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up button acts like Back.
                onBackPressed(); // Implemented by activity
                break;
            case R.id.menu_ok:
                saveCountries();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
