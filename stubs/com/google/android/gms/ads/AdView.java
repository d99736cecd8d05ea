// Stand-in for the AdMob banner (com.google.android.gms.ads.AdView): there is no ad service here,
// so no ad ever loads and the listener is never told of one.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The listener is dropped here; AdMob's AdView keeps it.
     */
    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }
}
