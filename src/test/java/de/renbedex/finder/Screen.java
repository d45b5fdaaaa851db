package de.renbedex.finder;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import stubs.NominatimServer;
import stubs.What3WordsServer;

/** Starts the compass screen in a store flavour and plays the device's sensors and location. */
final class Screen {

    /** The replacement servers, started once for all tests, so no lookup leaves this machine. */
    static {
        try {
            System.setProperty("kompass.nominatim.url", NominatimServer.start().baseUrl());
            System.setProperty("kompass.w3w.url", What3WordsServer.start().baseUrl());
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    static MainActivity launch(String storeType, boolean magnetometer) {
        return start(storeType, magnetometer).get();
    }

    static ActivityController<MainActivity> start(String storeType, boolean magnetometer) {
        Application app = RuntimeEnvironment.getApplication();
        // granted when installed, as on a device
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("StoreType", storeType);
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        if (magnetometer) {
            shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    static SensorManager sensors() {
        return RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap as a finger makes it, down then up, after clearing what the screen started before. */
    static void tap(Activity activity, View view) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // e.g. the location permission request of the launch
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    /** Runs the main looper until the view shows the text, for at most 10 s; returns its text. */
    static String waitFor(TextView view, String expected) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            idle();
            if (expected.contentEquals(view.getText())) {
                break;
            }
        }
        return view.getText().toString();
    }

    /** The hint's timer is a real one: waits past its 3 s, then runs what it posted. */
    static void waitForHint() throws InterruptedException {
        Thread.sleep(3300);
        idle();
    }

    /**
     * A flat device whose top points to the given bearing: gravity straight down, the earth's
     * field pointing north and down. Sent often enough for the filters to settle.
     */
    static void face(double degrees) {
        double r = Math.toRadians(degrees);
        Sensor acc = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor mag = sensors().getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        for (int i = 0; i < 60; i++) {
            shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(acc).setValues(new float[]{0f, 0f, 9.81f}).build());
            shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(mag)
                    .setValues(new float[]{(float) (-20 * Math.sin(r)), (float) (20 * Math.cos(r)), -40f}).build());
        }
        idle();
    }

    /** The magnetometer reports a new accuracy, one of SensorManager.SENSOR_STATUS_*. */
    static void accuracy(int status) {
        Sensor mag = sensors().getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        for (SensorEventListener listener : shadowOf(sensors()).getListeners()) {
            listener.onAccuracyChanged(mag, status);
        }
        idle();
    }

    /** Grants the location as the user would, answering the app's request 1966. */
    static void grantLocation(MainActivity activity) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(1966, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /** The GPS reports a fix; NaN for no altitude. */
    static void locate(double latitude, double longitude, double altitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        if (!Double.isNaN(altitude)) {
            location.setAltitude(altitude);
        }
        location.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(location);
        idle();
    }
}
