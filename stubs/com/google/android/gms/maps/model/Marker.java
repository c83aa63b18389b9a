// Stand-in for Google Maps' marker (a renderer that can't run here): where a marker was put, and its title.
package com.google.android.gms.maps.model;

public class Marker {
    private final LatLng position;
    private final String title;

    public Marker(LatLng position, String title) {
        this.position = position;
        this.title = title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
