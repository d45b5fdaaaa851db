/*
 * Google Maps flavour of the compass: it inserts a GoogleMapView beneath the scale view, hands it
 * the GoogleMap delivered to init, and forwards position, zoom, map-type and model-change calls to
 * it. Tapping the scale view toggles between hybrid and normal map types and sets the scale labels
 * to white over imagery or black otherwise. createChildViews must run before the methods that
 * dereference _mapView or _scaleView.
 */
package de.renbedex.kompasslib.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import de.renbedex.kompasslib.exeptions.NotInitializesException;
import de.renbedex.kompasslib.model.FinderModel;
import de.renbedex.kompasslib.model.ModelChangeObservable;

public class CompassView extends CompassViewBase {

    public CompassView(Context context) {
        super(context);
    }

    public CompassView(Context context, AttributeSet attrs){
        super(context, attrs);
    }
    public CompassView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Set by createMapView; onResume, setMapType, getMapType, getMapZoom, setCurrentPosition and
     * onModelChanged dereference it without a null check.
     */
    private GoogleMapView _mapView;

    /**
     * View id for findViewById; distinct from the 999 the base class gives the scale view.
     */
    private Integer _mapResource = 998; // $$ bad, Magic Numbers

    @Override
    public void onResume(){
        _mapView.onResume();
    }

    @Override
    protected Object createMapView()
    {
        _mapView = new GoogleMapView(this.getContext());
        _mapView.setId(_mapResource);
        // Index 0 puts the map behind every other child, so the scale view added afterwards draws
        // on top and receives the taps.
        this.addView(_mapView, 0); //Add as first!!!
        ViewGroup.LayoutParams params = _mapView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        _mapView.setLayoutParams(params);
        // The map takes no clicks itself; map-type changes come through the scale view's click
        // listener.
        _mapView.setClickable(false);
        _mapView.setClipChildren(false);
        _mapView.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        return _mapView;
    }

    public void setOnMapChangeListener(OnMapChanged listeners){
        this._mapChangeListener = listeners;
    }

    /**
     * Notifies the listener before switching, so it still sees the old type via getMapType;
     * anything other than hybrid, satellite included, switches to hybrid.
     */
    public void onMapChange(View view) {
        if (_mapChangeListener != null){
            _mapChangeListener.onClick(this);
        }
        if (getMapType() == GoogleMap.MAP_TYPE_HYBRID) {
            setMapType(GoogleMap.MAP_TYPE_NORMAL);
        } else {
            setMapType(GoogleMap.MAP_TYPE_HYBRID);
        }
    }

    @Override
    public void init(Object map, FinderModel model) throws NotInitializesException {
        super.init(map, model);
        // Only a GoogleMap reaches the map view; any other object leaves the map view's map unset.
        if (map instanceof GoogleMap)
        {
            getMapView().init((GoogleMap)map);
        }
    }

    @Override
    public void setCurrentPosition(LatLng currentPosition) throws NotInitializesException {
        // Only stores the position in the map view; the camera is moved by model updates or zoom
        // changes.
        getMapView().setCurrentPosition(currentPosition);
    }

    @Override
    public void setMapType(int mapType) {
        // White labels over the satellite-based types, black over the drawn map.
        if (mapType ==GoogleMap.MAP_TYPE_HYBRID || mapType==GoogleMap.MAP_TYPE_SATELLITE){
            _scaleView.setTextColor(Color.WHITE);
        }
        else {
            _scaleView.setTextColor(Color.BLACK);
        }
        getMapView().setMapType(mapType);
    }

    @Override
    public int getMapType() {
        return getMapView().getMapType();
    }

    @Override
    public void onModelChanged(ModelChangeObservable model, ModelChangeObservable.WhatHasChanged flags) {
        // Forwards the model stored by init rather than the argument, so updates always describe
        // that model.
        getMapView().onModelChanged(_model, flags);
    }


    @Override
    public Integer getMapZoom() {
        return getMapView().getZOOM();
    }

    @Override
    public void setMapZoom(Integer mapZoom) {
       // Before createMapView there is no map view and the call is skipped; a NullPointerException
       // from the zoom call is logged and swallowed, by which time the map view has already stored
       // the new zoom.
       if (getMapView() != null) //Todo: handle wait for mapView??
       {
           try {
               getMapView().setZOOM(mapZoom);
           } catch (NullPointerException ex) {
                Log.v("getMapView", "Nullpointer"); // Todo may be wait till getMapView exists
           }
       }
    }

    @Override
    public GoogleMapView getMapView() {
        return this._mapView;
    }
}
