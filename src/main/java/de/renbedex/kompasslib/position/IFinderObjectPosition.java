/*
 * Contract for objects that report an azimuth as a nullable Double.
 */
package de.renbedex.kompasslib.position;

public interface IFinderObjectPosition {
    Double getAzimut();
}
