/*
 * OpenStreetMap flavour of the compass built on osmdroid: it inserts an OSMMapView beneath a
 * black-labelled scale view and forwards map type, zoom, resume and model changes to it. Tapping
 * the scale view cycles through four tile sources numbered 0 to 3. Current-position and zoom
 * queries are not served: setCurrentPosition does nothing and getMapZoom returns null.
 */
package de.renbedex.kompasslib.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import com.google.android.gms.maps.model.LatLng;

import de.renbedex.kompasslib.exeptions.NotInitializesException;
import de.renbedex.kompasslib.model.FinderModel;
import de.renbedex.kompasslib.model.ModelChangeObservable;

import org.osmdroid.views.MapView;

public class CompassViewOSM extends CompassViewBase {

    public CompassViewOSM(Context context) {
        super(context);
    }

    public CompassViewOSM(Context context, AttributeSet attrs){
        super(context, attrs);
    }
    public CompassViewOSM(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Null until createMapView; onResume, getMapType, init and onModelChanged use it directly.
     */
    OSMMapView _mapView = null;
    private Integer _mapResource = 998; // $$ bad, Magic Numbers

    @Override
    protected Object createMapView()
    {
        _mapView = new OSMMapView(this.getContext());
        _mapView.setId(_mapResource);
        // Index 0 keeps the map under the scale view, which is added later and takes the taps.
        this.addView(_mapView, 0); //Add as first!!!
        ViewGroup.LayoutParams params = _mapView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        _mapView.setLayoutParams(params);
        _mapView.setClickable(false);
        _mapView.setClipChildren(false);
        _mapView.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        return _mapView;
    }

    @Override
    protected ScaleView createScaleView() {
        // Runs the base setup, then sets the labels to black.
        ScaleView scaleView = super.createScaleView();
        scaleView.setTextColor(Color.BLACK); //Todo Improve
        return scaleView;
    }


    @Override
    public void onResume(){
        _mapView.onResume();
    }

    @Override
    public void init(Object map, FinderModel model) throws NotInitializesException {
        super.init(map, model);
        // The map view is initialised, and its tile source set, only when an osmdroid MapView is
        // passed.
        if (map instanceof org.osmdroid.views.MapView)
        {
            _mapView.init((org.osmdroid.views.MapView)map);
        }
    }

    @Override
    public void onMapChange(View view) {
        if (_mapChangeListener != null){
            _mapChangeListener.onClick(this);
        }

            // Steps 0 to 1 to 2 to 3 and back to 0; any other value, such as 7, also restarts at
            // 0.
            switch(getMapType()) {
                case 0:
                    setMapType(1);
                    break;
                case 1:
                    setMapType(2);
                    break;
                case 2:
                    setMapType(3);
                    break;
                default:
                    setMapType(0);
                    break;
        }
    }


    @Override
    public void setCurrentPosition(LatLng currentPosition) throws NotInitializesException {
        //Doen't use
    }

    @Override
    public void setMapType(int mapType) {

        // Every type gets black labels; the tile change itself happens in the map view.
        if (mapType ==0 || mapType==1){
            _scaleView.setTextColor(Color.BLACK);
        }
        else {
            _scaleView.setTextColor(Color.BLACK);
        }
        getMapView().setMapType(mapType);
    }

    @Override
    public int getMapType() {
        return _mapView.getMapType();
    }

    @Override
    public void onModelChanged(ModelChangeObservable model, ModelChangeObservable.WhatHasChanged flags) {
        // Passes the argument model on, so updates come from whichever model sends them.
        _mapView.onModelChanged(model, flags);
    }



    @Override
    public void setMapZoom(Integer mapZoom) {
        // Applies the zoom to the map view at once.
        getMapView().setZOOM(mapZoom);
    }

    @Override
    public Integer getMapZoom() {
        //doen't use
        return null;
    }

    @Override
    public IMapView getMapView() {
        return _mapView;
    }
}
