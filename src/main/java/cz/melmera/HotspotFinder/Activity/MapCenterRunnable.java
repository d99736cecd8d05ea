/*
 * When run, animates the activity's map to the position that its my-location overlay reports.
 */
package cz.melmera.HotspotFinder.Activity;

class MapCenterRunnable implements Runnable {
    final MapViewActivity activity;

    MapCenterRunnable(MapViewActivity act) {
        this.activity = act;
    }

    @Override
    public void run() {
        activity.mapView.getController().animateTo(activity.myLocationOverlay.getMyLocation());
    }
}
