/*
 * Takes a one-time snapshot in the constructor. No updates are requested, so the getters return
 * the fix the system had cached when the object was constructed.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the last known fix from LocationManager, GPS first, then the network provider. With both
 * providers off canGetLocation is false and the coordinates stay 0.0.
 */
public class GPSTracker {
    private boolean canGetLocation;
    private double latitude;
    private double longitude;

    public GPSTracker(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsOn = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkOn = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // True when either provider is switched on, even if neither has a cached fix, so the
        // coordinates can still be 0.0.
        canGetLocation = gpsOn || networkOn;
        try {
            // When GPS gives a null fix, the code falls through to the network provider if that
            // provider is on.
            Location location = gpsOn ? lm.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
            if (location == null && networkOn) {
                location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
