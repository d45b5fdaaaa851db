/*
 * Implements the IFinderObjectPosition azimuth query for a FinderObject seen from a GPSPosition;
 * getAzimut answers null.
 */
package de.renbedex.kompasslib.position;

import de.renbedex.kompasslib.model.FinderObject;

public class FinderObjectPosition implements IFinderObjectPosition {
    public FinderObjectPosition(FinderObject finderObject, GPSPosition currentGPSPosition){

    }

    @Override
    public Double getAzimut() {
        return null;
    }
}
