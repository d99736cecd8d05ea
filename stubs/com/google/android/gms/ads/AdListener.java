// Stand-in for AdMob's AdListener: the callbacks that an ad load reports.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
