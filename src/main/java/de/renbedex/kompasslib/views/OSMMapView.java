/*
 * osmdroid MapView subclass for the OSM compass. init picks the default tile source, model changes
 * recentre the map on the FinderModel position, and the zoom level is kept in ZOOM so onResume can
 * reapply it. setMapType maps the integers 0 to 3 to four tile sources and falls back to the
 * default for anything else.
 */
package de.renbedex.kompasslib.views;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.google.android.gms.maps.model.LatLng;

import de.renbedex.kompasslib.exeptions.NotInitializesException;
import de.renbedex.kompasslib.layouts.RoundedLayout;
import de.renbedex.kompasslib.model.FinderModel;
import de.renbedex.kompasslib.model.ModelChangeObservable;
import de.renbedex.kompasslib.position.GPSPosition;

import org.osmdroid.tileprovider.MapTileProviderBase;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

public class OSMMapView extends org.osmdroid.views.MapView implements IMapView {
    /**
     * Stored by init; the tile, zoom and centre calls here all act on this view itself.
     */
    MapView _map;
    LatLng _currentPosition;
    RoundedLayout _parentLayout;
    /**
     * osmdroid zoom level, applied immediately by setZOOM and again on each onResume.
     */
    private int ZOOM = 17;
    boolean _bInit = false;
    /**
     * 0 matches the MAPNIK source that init sets.
     */
    Integer _mapType = 0;

    public OSMMapView(Context context) {
        super(context);
    }

    public OSMMapView(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
    }

    public OSMMapView(Context context, MapTileProviderBase aTileProvider) {
        super(context, aTileProvider);
    }

    public OSMMapView(Context context, MapTileProviderBase aTileProvider, Handler tileRequestCompleteHandler) {
        super(context, aTileProvider, tileRequestCompleteHandler);
    }

    public OSMMapView(Context context, MapTileProviderBase tileProvider, Handler tileRequestCompleteHandler, AttributeSet attrs) {
        super(context, tileProvider, tileRequestCompleteHandler, attrs);
    }

    public OSMMapView(Context context, MapTileProviderBase tileProvider, Handler tileRequestCompleteHandler, AttributeSet attrs, boolean hardwareAccelerated) {
        super(context, tileProvider, tileRequestCompleteHandler, attrs, hardwareAccelerated);
    }

    public void init(MapView map) throws NotInitializesException {
        //Hier nur Grund Initialization
        _bInit = true;
        // $$ CHeck Better place;
        _map = map;
        this.setTileSource(TileSourceFactory.MAPNIK);
    }

    public  void onResume(){
        super.onResume();
        // Reapplies the kept zoom, as a double, when the map resumes.
        getController().setZoom((double) ZOOM);
    }


    void onModelChanged(ModelChangeObservable model, ModelChangeObservable.WhatHasChanged flags) {

        // The cast throws ClassCastException for other model types; a null model passes it and is
        // skipped by the check.
        FinderModel fmodel = (FinderModel)model;
        if (fmodel != null){
            GPSPosition position = fmodel.getPosition();
            // The position is read before the switch on every call; a null flags value throws
            // NullPointerException at the switch.
            switch (flags){
                case GPSPosition:
                case DontKnow:
                    // GeoPoint takes latitude first, the reverse of the GPSPosition constructor.
                    GeoPoint point = new GeoPoint(position.getLatitude(), position.getLongitude());
                    getController().setCenter(point);
                    break;
                default:
                    break;
            }
            //Todo do rotation of map
        }
    }

    @Override
    public void setZOOM(int zoomFactor)
    {
        // Kept, so onResume puts the map back to this zoom.
        ZOOM = zoomFactor;
        getController().setZoom((double) zoomFactor);
    }

    @Override
    public int getZOOM()
    {
        return ZOOM;
    }

    public void setMapType(int mapType) {
        this._mapType = mapType;
        // Any value outside 0 to 3 falls back to MAPNIK but is still stored, so getMapType
        // returns, say, 7, which CompassViewOSM.onMapChange then sends back to 0.
        switch (mapType)
        {
            case 0:
                this.setTileSource(TileSourceFactory.MAPNIK);
                break;
            case 1:
                this.setTileSource(TileSourceFactory.HIKEBIKEMAP);
                break;
            case 2:
                this.setTileSource(TileSourceFactory.WIKIMEDIA);
                break;
            case 3:
                this.setTileSource(TileSourceFactory.OpenTopo);
                break;
            default:
                this.setTileSource(TileSourceFactory.MAPNIK);
                break;
        }
    }

    @Override
    public int getMapType() {
        return _mapType;
    }

    @Override
    public void create(Activity activity) {

    }
}
