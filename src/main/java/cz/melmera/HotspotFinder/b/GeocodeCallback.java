/*
 * Receives the address found by a GeocodeTask once its background lookup has finished.
 */
package cz.melmera.HotspotFinder.b;

public interface GeocodeCallback {
    public void onAddressFound(AddressInfo addressInfo);
}
