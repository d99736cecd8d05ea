package cz.melmera.HotspotFinder.c;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

/**
 * Helper class to display advertisement only on successful load
 */

public class AdLoadListener extends AdListener {

    private Context context;
    private AdView adView;
    
    /**
     * Pass reference to ad view and hide it
     * 
     * @param context Context
     * @param adView Ad view with this callback
     */
    public AdLoadListener(Context context, AdView adView) {
        this.context = context;
        this.adView = adView;
        // The view stays hidden until onAdLoaded, so a pending or failed load leaves no empty
        // slot. If no ad ever loads, the view stays GONE.
        adView.setVisibility(View.GONE);
    }
    
    @Override
    public void onAdLoaded() {
        adView.setVisibility(View.VISIBLE);
    }
}
