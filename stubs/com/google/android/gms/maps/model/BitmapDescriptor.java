// Stand-in for the Google Maps Android API: a marker icon, kept as its drawable resource.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    /**
     * The real BitmapDescriptor exposes no resource id.
     */
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
