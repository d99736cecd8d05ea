/*
 * Wraps an Android Address and exposes its first address line, postal code, country code and a
 * locality with a fallback.
 */
package cz.melmera.HotspotFinder.b;

import android.location.Address;

/**
 * Holder class for {@link Address} with common utilities
 */
public class AddressInfo {
    private Address address;

    public AddressInfo(Address address) {
        this.address = address;
    }

    public String getAddressLine() {
        return address.getAddressLine(0);
    }

    public String getLocality() {
        String city = address.getLocality();
        // When the geocoder gives no locality, the sub-admin area is returned instead, and that
        // may be null too.
        return city == null ? address.getSubAdminArea() : city;
    }

    public String getPostalCode() {
        return address.getPostalCode();
    }

    public String getCountryCode() {
        return address.getCountryCode();
    }
}
