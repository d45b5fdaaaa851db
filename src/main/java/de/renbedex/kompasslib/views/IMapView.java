/*
 * Common map-view contract: activity hookup, zoom level and integer map type.
 */
package de.renbedex.kompasslib.views;

import android.app.Activity;

public interface IMapView
{
    void create(Activity activity);

    public void setZOOM(int zoom);
    public int getZOOM();

    public void setMapType(int mapType);

    public int getMapType();
}
