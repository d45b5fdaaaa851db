/*
 * Google MapView subclass that shows the compass map as a camera following the FinderModel
 * position. create runs the MapView creation step and, when the activity implements
 * OnMapReadyCallback, requests the GoogleMap with the activity as callback. The GoogleMap later
 * passed to init is stored, given the stored map type, and stripped of gestures and the compass.
 * Model changes then move the camera to the new position, turned so the heading points up, while
 * zoom changes animate to the stored position.
 */
package de.renbedex.kompasslib.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import de.renbedex.kompasslib.exeptions.NotInitializesException;
import de.renbedex.kompasslib.globals.Settings;
import de.renbedex.kompasslib.layouts.RoundedLayout;
import de.renbedex.kompasslib.model.FinderModel;
import de.renbedex.kompasslib.model.ModelChangeObservable;
import de.renbedex.kompasslib.position.GPSPosition;

public class GoogleMapView extends MapView implements IMapView {
    /**
     * Null until init; setMapType and the model-change handler call it directly.
     */
    GoogleMap _map;
    LatLng _currentPosition;
    RoundedLayout _parentLayout;
    /**
     * Google Maps zoom level used by every camera move; 17 until setZOOM changes it.
     */
    private int ZOOM = 17;
    boolean _bInit = false;
    /**
     * Stored so init can apply it to a map that arrives later.
     */
    private int _mapType = GoogleMap.MAP_TYPE_HYBRID;


    public GoogleMapView(Context context) {
        super(context) ;
    }
    public GoogleMapView(Context context, AttributeSet attrs){
        super(context, attrs);
    }
    public  GoogleMapView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }
    public void init(GoogleMap map) throws NotInitializesException {
        //Hier nur Grund Initialization
        _bInit = true;
        // $$ CHeck Better place;
        _map = map;
        _map.setMapType(_mapType); //Todo improve

        // With gestures off the user cannot pan, zoom or rotate, so the camera only moves through
        // this class.
        _map.getUiSettings().setAllGesturesEnabled(false);
        _map.getUiSettings().setCompassEnabled(false);
    }

    /**
     * Throws unless init has run.
     */
    void checkInit() throws NotInitializesException {
        if (!_bInit){
            throw new NotInitializesException();
        }
    }

    void repositionCamera(){
            // Uses the last stored position and the current ZOOM, and animates, whereas model
            // updates jump with moveCamera.
            CameraUpdate au = CameraUpdateFactory.newLatLngZoom(this.getCurrentPosition(), this.ZOOM);
                if (_map != null && au != null) {
                    _map.animateCamera(au);
            }
    }

    public LatLng getCurrentPosition() {
        return _currentPosition;
    }

    void setCurrentPosition(LatLng currentPosition) throws  NotInitializesException{
        this._currentPosition = currentPosition;
    }

    void onModelChanged(ModelChangeObservable model, ModelChangeObservable.WhatHasChanged flags) {
        GPSPosition position = null;
        LatLng currentPosition = null;

        try {
            // GPS updates move the camera only once a heading is known; the CameraPosition has
            // tilt 0 and the heading as bearing, so a heading of 90 puts east at the top.
            if (flags == ModelChangeObservable.WhatHasChanged.GPSPosition && model instanceof FinderModel) {
                FinderModel finderModel = (FinderModel)model;
                if(finderModel.getHeading() != null) {
                    position = finderModel.getPosition();
                    currentPosition = new LatLng(position.getLatitude(), position.getLongitude());
                    final CameraPosition newCameraPosition = new CameraPosition(currentPosition, this.getZOOM(), 0, finderModel.getHeading().floatValue());
                    _map.moveCamera(CameraUpdateFactory.newCameraPosition(newCameraPosition));
                    setCurrentPosition(currentPosition);
                }
            }
            else if (flags == ModelChangeObservable.WhatHasChanged.MageticPosition ) {
                FinderModel finderModel = (FinderModel) model;
                position = finderModel.getPosition();
                currentPosition = new LatLng(position.getLatitude(), position.getLongitude());
                if (!Settings.canEnableHardwareAcceleration()) {
                    CameraPosition newCameraPosition = new CameraPosition(currentPosition, this.getZOOM(), 0, finderModel.getHeading().floatValue());
                    _map.moveCamera(CameraUpdateFactory.newCameraPosition(newCameraPosition));
                }
                  setCurrentPosition(currentPosition);
            }


        } catch (NotInitializesException e) {
        }

    }

    public int getZOOM() {
        return ZOOM;
    }

    /**
     * Stores first, so the animated camera move uses the new level.
     */
    public void setZOOM(int ZOOM) {
        this.ZOOM = ZOOM;

        repositionCamera();
    }

    public int getMapType() {
        return _mapType;
    }
    /**
     * Needs init first, since _map is dereferenced.
     */
    public void setMapType(int mapType) {
        _mapType = mapType;
        _map.setMapType(mapType);
    }

    @Override
    public void create(Activity activity) {
       // Passes no saved state to the MapView's own onCreate.
       this.onCreate(null);

       if (activity instanceof OnMapReadyCallback){

           this.getMapAsync((OnMapReadyCallback)activity);
       }
    }
}
