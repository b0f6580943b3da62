// Stand-in for the Google Maps Android API, whose map is drawn by the Google Play services app:
// only the members that MapViewer calls.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
