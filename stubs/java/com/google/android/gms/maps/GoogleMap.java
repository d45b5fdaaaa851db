// Stand-in for Google Play services' GoogleMap: keeps map type, camera position, UI settings and
// added markers in memory; the only thing drawn is its MapView's solid colour for the map type.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_HYBRID = 4;

    private int mapType = MAP_TYPE_NORMAL;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
    private float minZoom = 0f;
    private final UiSettings uiSettings = new UiSettings();
    private final List<MarkerOptions> markers = new ArrayList<>();
    private final MapView view;

    GoogleMap(MapView view) {
        this.view = view;
        view.showMapType(mapType);
    }

    public void setMapType(int type) {
        mapType = type;
        view.showMapType(type);
    }

    public int getMapType() {
        return mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.applyTo(cameraPosition));
    }

    /** Applies the update at once; there is no animation. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** The current camera is raised to the new minimum if it is below it. */
    public void setMinZoomPreference(float minZoomPreference) {
        minZoom = minZoomPreference;
        setCamera(cameraPosition);
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    /** Not in the real API: the markers added so far, in order. */
    public List<MarkerOptions> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    private void setCamera(CameraPosition position) {
        if (position.zoom < minZoom) {
            position = new CameraPosition(position.target, minZoom, position.tilt, position.bearing);
        }
        cameraPosition = position;
    }
}
