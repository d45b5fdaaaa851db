// Stand-in for Google Play services' CameraUpdateFactory: builds the camera updates the app uses.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.Objects;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /** Moves the target and keeps zoom, tilt and bearing. A null target throws, as the real one does. */
    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(null, Objects.requireNonNull(latLng), null);
    }

    /** Moves the target and sets the zoom; tilt and bearing are kept. */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(null, Objects.requireNonNull(latLng), zoom);
    }

    /** Replaces the whole camera position. */
    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(cameraPosition, null, null);
    }
}
