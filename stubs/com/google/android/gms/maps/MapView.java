// Stand-in for Google Maps v2's MapView: Google Play services cannot run here, so no map is
// drawn; the view hands a GoogleMap to its callback and takes the lifecycle calls. It stands for
// the whole world (longitude -180 at the left edge to 180 at the right, latitude 90 at the top to
// -90 at the bottom), and a tap (down, then up) calls the map's click listener at that point.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        // Calls back before returning; Google Maps calls onMapReady later, on the main thread.
        callback.onMapReady(map);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && map.clickListener != null) {
            map.clickListener.onMapClick(new LatLng(90 - 180.0 * event.getY() / getHeight(),
                    360.0 * event.getX() / getWidth() - 180));
        }
        return true;
    }

    /**
     * Empty here; Google Maps' MapView needs these calls forwarded.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
