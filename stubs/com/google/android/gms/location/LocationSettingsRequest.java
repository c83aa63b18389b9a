// Stand-in for Google Play services' location settings request (a device service that can't run here).
package com.google.android.gms.location;

public class LocationSettingsRequest {
    public static class Builder {
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
