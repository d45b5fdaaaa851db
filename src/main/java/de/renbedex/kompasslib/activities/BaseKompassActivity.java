/*
 * Hosts a compass screen: it feeds magnetometer, accelerometer and GPS/network location updates
 * into a FinderModel and turns the compass view to follow the heading the model reports. onCreate
 * builds the model from the last known GPS fix. A subclass then calls initWidgeds, which must run
 * before onResume because onResume uses the compass view. OSM map views are initialized at once,
 * while a Google map is initialized in onMapReady. onResume attaches the model to sensors and
 * location and this activity to the model; onModelChanged then drives onMagneticPositionChanged,
 * and onPause detaches the model again.
 */
package de.renbedex.kompasslib.activities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import de.renbedex.kompasslib.exeptions.NotInitializesException;
import de.renbedex.kompasslib.globals.Settings;
import de.renbedex.kompasslib.layouts.RoundedLayout;
import de.renbedex.kompasslib.model.FinderModel;
import de.renbedex.kompasslib.model.IModelChangeListener;
import de.renbedex.kompasslib.model.ModelChangeObservable;
import de.renbedex.kompasslib.views.ICompassView;
import de.renbedex.kompasslib.views.IMapView;
import de.renbedex.kompasslib.views.OSMMapView;

import java.util.LinkedList;
import java.util.Queue;

import org.osmdroid.config.Configuration;

public class BaseKompassActivity extends AppCompatActivity implements IModelChangeListener, OnMapReadyCallback {

    public final static String MESSAGE_SELECTED_SATELLITE = "MESSAGE_SELECTED_SATELLITE";
    protected ICompassView _compass;
    protected FinderModel _model;
    protected Sensor _magnetField = null;
    protected Sensor _accelerometer = null;
    protected SensorManager _sMan = null;
    protected LocationManager _locationManager = null;
    /**
     * Heading from the previous model change; onMagneticPositionChanged turns the new heading into
     * a delta against it.
     */
    protected Integer _lastHeading = 0;
    public final static String _MESSAGE_LATITUDE = "MESSAGE_LATITUDE";
    public final static String _MESSAGE_LONGITUDE = "MESSAGE_LONGITUDE";
    /**
     * Running angle built by adding heading deltas; null until the first heading arrives.
     */
    Integer calculatedAngle = null;
    Integer startAngle = 0;
    /**
     * Sliding window of recent running angles; its length is capped at icallCount + 1, so at most
     * three values.
     */
    Queue<Integer> filterNach = new LinkedList<>();
    Queue<Integer> filterVon = new LinkedList<>();
    private boolean _hasMagnetometer = true; //devies without Magnetometer
    int _textColor = Color.WHITE;
    /**
     * Counts heading updates up to 2 and so grows the smoothing window during the first calls.
     */
    int icallCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Context context = this.getApplicationContext();
        try {
            // Loads the osmdroid configuration from the default shared preferences; a failure is
            // only logged.
            Configuration.getInstance().load(context, PreferenceManager.getDefaultSharedPreferences(context));
        } catch (Exception e) {
            Log.i("PreferenceManager", "PreferenceManager already loaded");
        }


        _locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        _sMan = (SensorManager) getSystemService(Activity.SENSOR_SERVICE);

        _magnetField = _sMan.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        _accelerometer = _sMan.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);


        // Later readable through getHasMagnetometer, for devices without a magnetic field sensor.
        if (_magnetField == null)
            _hasMagnetometer = false;


        if (Settings.canEnableHardwareAcceleration()) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        // Stays null if there is no GPS fix or the location permission is missing, since the
        // SecurityException is swallowed; the model is then created without a location.
        Location location = null;
        try {
            location = _locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        } catch (SecurityException ex) {

        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // Goes through the overridable createFinderModel so subclasses can supply their own model.
        _model = createFinderModel(location);
    }

    public FinderModel createFinderModel(@Nullable Location location) {
        return new FinderModel(location);
    }

    public void setTextColor(int color)
    {
        _textColor = color;
    }

    /**
     * The view found by id must implement ICompassView; a RoundedLayout is additionally drawn as a
     * circle with a 2-wide border.
     */
    protected void initWidgeds(int compassViewId) {
        _compass = (ICompassView) findViewById(compassViewId);
        if (_compass instanceof RoundedLayout) {
            ((RoundedLayout) _compass).setShapeCircle(true);
            ((RoundedLayout) _compass).showBorder(true);
            ((RoundedLayout) _compass).setBorderWidth(2);
        }

        // Child views are created first so that getMapView can return the embedded map.
        _compass.createChildViews();

        IMapView mapView = _compass.getMapView();
        if (mapView != null) {
            mapView.create(this);

            // An OSM map can be bound at once; other map views are bound later in onMapReady.
            if (mapView instanceof OSMMapView) {
                try {
                    _compass.init(mapView, _model);
                } catch (NotInitializesException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Initialisiert den Kompass mit der Karte und übergibt dem Model
     * den letzten bekannten Standort.
     *
     * @param googleMap die geladene Karte
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Does nothing if initWidgeds has not set the compass view yet.
        if (_compass != null) {
            try {
                _compass.init(googleMap, _model);

                Location location = null;
                try {
                    // Tries GPS first and falls back to the network provider; the fix is passed to
                    // the model as if it were a normal location update.
                    location = _locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (location == null) {
                        location = _locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }
                } catch (SecurityException ex) {

                }

                if (location != null) {
                    _model.onLocationChanged(location);
                }


            } catch (NotInitializesException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        /*
         * Wurde die Standortberechtigung erteilt, werden die
         * Standortanfragen für GPS und Netzwerk gestartet.
         */

        int i = 0;

        // 1966 is the request code sent by startLocationChangeRequests.
        if (requestCode == 1966) {
            for (String permission : permissions) {
                // i walks grantResults in step with permissions and is increased for every
                // permission, granted or not.
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if (permission.compareToIgnoreCase(android.Manifest.permission.ACCESS_FINE_LOCATION) == 0) {
                        try {
                            // Updates arrive with no minimum time and a minimum distance of 3 m,
                            // delivered to the model.
                            _locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 3, _model);
                            _locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 3, _model);

                        } catch (SecurityException ex) {
                            Log.d("Error", ex.getMessage());
                        }

                    }

                }

                i++;
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Throws if initWidgeds was never called, because _compass is still null.
        _compass.onResume();

        // Sensor and location listeners are registered on each resume and removed in onPause.
        _sMan.registerListener(_model, _magnetField, SensorManager.SENSOR_DELAY_UI);

        _sMan.registerListener(_model, _accelerometer, SensorManager.SENSOR_DELAY_UI);


        startLocationChangeRequests();

        _model.registerModelChangeListener(this);
    }

    @Override
    protected void onPause() {
        // Removes the model from every sensor it was registered for.
        _sMan.unregisterListener(_model);
        _locationManager.removeUpdates(_model);
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    /**
     * Es wird geprüft, ob die Standortberechtigung vorhanden ist. Wenn ja,
     * werden die Standortanfragen gestartet, wenn nein, wird die
     * Berechtigung angefragt.
     */
    protected void startLocationChangeRequests() {
        // checkSelfPermission returns a negative value (PERMISSION_DENIED) when the permission is
        // missing; the grant is then handled in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) < 0) {
            String[] permis = {android.Manifest.permission.ACCESS_FINE_LOCATION};
            ActivityCompat.requestPermissions(this, permis, 1966);

        } else {
            try {
                _locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 3, _model);
                _locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 3, _model);
            } catch (SecurityException ex) {
                Log.d("Error", "startLocationChangeRequests");

            }

        }
    }


    /**
     * Wird dieser Trigger benutzt um eine Werteänderung des Models zu bmeckern
     */
    @Override
    public void onModelChanged(ModelChangeObservable source, ModelChangeObservable.WhatHasChanged _whatHasChanged) {
        // Object changes are accepted but trigger no action here.
        if (_whatHasChanged == ModelChangeObservable.WhatHasChanged.MageticPosition) {
            onMagneticPositionChanged();

        } else if (_whatHasChanged == ModelChangeObservable.WhatHasChanged.Object) {
        } else if (_whatHasChanged == ModelChangeObservable.WhatHasChanged.Accuracy) {

            onAccuracyChanged();
        }
    }

    protected void onMagneticPositionChanged() {
        Integer now = this._model.getHeading();
        if (icallCount < 2){
            icallCount = icallCount +1;
        }

        // intAngle = last − now, so subtracting it adds the change in heading; e.g. last 10, now
        // 14 gives −4 and the running angle rises by 4.
        Integer intAngle = this._lastHeading - now;
        // The first call seeds the running angle with the raw heading, because _lastHeading is
        // still 0.
        if (calculatedAngle == null) {
            startAngle = now;
            calculatedAngle = now;
        } else {
            startAngle = calculatedAngle;
            calculatedAngle = calculatedAngle - intAngle;
        }

        // gleitender Mittelwert über die letzten Winkel
        if(filterNach.size() > icallCount)
            filterNach.remove();

        filterNach.add(calculatedAngle);

        int sum = 0;
        for (Integer n :  filterNach) {
            sum += n;
        }

        filterVon.add(startAngle);
        int start = 0;
        for (Integer n : filterVon) {
            start += n;
        }

        // Integer division truncates, so [14,20,22] averages to 18 and [10,14,20] to 14.
        sum = sum / filterNach.size();

        start = start / filterVon.size();


        // Start and end angles are equal, so the view is shown turned by −sum around its center
        // rather than swept between two angles.
        RotateAnimation anim = new RotateAnimation(sum * -1, sum * -1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        anim.setDuration(50);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        View cView = (View) this._compass;
        cView.startAnimation(anim);

        // Saved so the next call can compute its delta.
        this._lastHeading = now;
    }

    protected void onAccuracyChanged()
    {
    
    }

    public boolean getHasMagnetometer() {
        return _hasMagnetometer;
    }
}
