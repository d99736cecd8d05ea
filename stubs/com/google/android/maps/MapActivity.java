// Stand-in for the Google Maps v1 add-on's MapActivity (the add-on is no longer served): the
// activity that hosts a MapView.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
}
