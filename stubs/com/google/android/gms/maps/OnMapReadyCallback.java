// Stand-in for Google Maps (a renderer that can't run here): the callback a map is handed to.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
