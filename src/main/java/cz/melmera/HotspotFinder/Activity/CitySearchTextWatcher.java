package cz.melmera.HotspotFinder.Activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Narrows the city list to the names that start with the typed text.
 */
class CitySearchTextWatcher implements TextWatcher {
    final CityCursorAdapter adapter;

    CitySearchTextWatcher(CityCursorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        adapter.getFilter().filter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
