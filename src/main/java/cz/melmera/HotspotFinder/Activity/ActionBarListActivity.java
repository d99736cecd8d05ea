package cz.melmera.HotspotFinder.Activity;

import android.support.v7.app.AppCompatActivity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * An AppCompatActivity with a list, like ListActivity. The layout that the subclass sets must hold a
 * ListView with the id android.R.id.list.
 */
public class ActionBarListActivity extends AppCompatActivity {

    protected ListView getListView() {
        return (ListView) findViewById(android.R.id.list);
    }

    protected void setListAdapter(ListAdapter adapter) {
        getListView().setAdapter(adapter);
    }

    /**
     * The list's adapter, unwrapped where the list wraps it for headers or footers.
     */
    protected ListAdapter getListAdapter() {
        ListAdapter adapter = getListView().getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            return ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter;
    }
}
