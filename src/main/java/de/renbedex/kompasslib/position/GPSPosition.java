/*
 * Holds a longitude and latitude pair built from an Android Location, a Maps LatLng or two
 * Doubles, compared coordinate by coordinate and copied on request.
 */
package de.renbedex.kompasslib.position;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.Objects;

public class GPSPosition {
    /**
     * The chained assignment sets both fields to 0.0; the later _latitude declaration has no
     * initializer, so it keeps that value, and a null Location yields (0.0, 0.0).
     */
    private Double _longitude = _latitude = 0.0;
    private Double _latitude;

    public GPSPosition(Location location)
    {
        if (location != null)
        {
            _longitude = location.getLongitude();
            _latitude = location.getLatitude();
        }
    }

    public GPSPosition(LatLng latlng)
    {
        _longitude  = latlng.longitude;
        _latitude = latlng.latitude;
    }

    /**
     * Takes longitude first, unlike LatLng and GeoPoint, which take latitude first; null values
     * are stored as given.
     */
    public GPSPosition(Double longitude, Double latitude)
    {
        _longitude = longitude;
        _latitude = latitude;
    }

    /**
     * Uses Objects.equals per coordinate, so null matches null, and Double.equals treats 0.0 and
     * -0.0 as different but NaN as equal to NaN.
     */
    public boolean equals(GPSPosition position)
    {
        if (position != null && position instanceof GPSPosition) {
            return Objects.equals(getLongitude(), position.getLongitude()) && Objects.equals(getLatitude(), position.getLatitude());
        }
            return false;
    }

    public Double getLongitude() {
        return _longitude;
    }

    public Double getLatitude() {
        return _latitude;
    }

    /**
     * Returns a new GPSPosition holding the same coordinates.
     */
    public GPSPosition getPosition() {
        return new GPSPosition(_longitude, _latitude);
    }
}
