package de.renbedex.kompasslib.views;

import android.util.Pair;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import de.renbedex.kompasslib.exeptions.NotInitializesException;
import de.renbedex.kompasslib.model.FinderModel;

public interface ICompassView {
    public void onResume();
    /**
     * Expects createChildViews to have run so the scale view can be found; model must be non-null.
     */
    public abstract void init(Object map, FinderModel model) throws NotInitializesException;
    public void createChildViews();

    /// @brief returns an array of label.strings defined for the  scale-markings
    public  Pair<String,Integer>[] getScaleText();

    /// @brief retuns the current zoomfaktor of the view
    public  Float getZoom();
    public  void setZoom(float zoom);

    /// @brief returns the radius of the circle to be drawn
    public  Float getRadius();

    /// @brief returns the inner radius of the scale
    public  Float getInnerRadius();


    /**
     * Called with the compass view before its map type changes.
     */
    interface OnMapChanged {
        void onClick(CompassViewBase submitted);
    }
    void setOnMapChangeListener(OnMapChanged listeners);
    public void onMapChange(View submitted);

    void setCurrentPosition(LatLng position) throws NotInitializesException;

    public void setMapType(int mapType);

    public int getMapType();

    /**
     * Zoom level of the underlying map, separate from the view zoom of setZoom.
     */
    void setMapZoom(Integer mapZoom);

    /**
     * May be null, as in the OSM view.
     */
    Integer getMapZoom();

    IMapView getMapView();
}
