/*
 * Runs thirty seconds after the service starts. With no accepted location it stops the service;
 * otherwise it hands the best location so far to geocoding.
 */
package cz.melmera.HotspotFinder.Wifi;

import java.util.TimerTask;

class GpsTimeoutTask extends TimerTask {

    final WifiDetectorService service;

    GpsTimeoutTask(WifiDetectorService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.lastLocation == null) {
            //no location obtained
            service.stopSelf();
        } else {
            //gps timeout, but still a better location found
            service.onLocationObtained(service.lastLocation);
        }
    }
}
