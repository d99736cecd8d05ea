/*
 * Runs five seconds after geocoding starts and, with whatever address and location the service
 * holds, either creates a hotspot or stops the service.
 */
package cz.melmera.HotspotFinder.Wifi;

import java.util.TimerTask;

class GeocodeTimeoutTask extends TimerTask {

    final WifiDetectorService service;

    GeocodeTimeoutTask(WifiDetectorService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (!service.createHotspotIfNeeded(service.address, service.lastLocation)){
            service.stopSelf();
        }
    }
}
