/*
 * Checks how MainActivity shows a position and drives its map in each store flavour. It covers the
 * fine-location request at start, latitude and longitude in degrees, minutes and seconds with
 * hemisphere letters or as decimals, and an altitude row shown only when the altitude is known. It
 * also checks the Google camera or osmdroid centre following the fix and heading, a zoom bar value
 * that survives pause and resume, and taps on the scale view switching the map type or tile
 * source. Helpers reach the map through ICompassView.getMapView, taking the Google map from its
 * async callback after running the looper.
 */
package de.renbedex.finder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

import de.renbedex.kompass.R;
import de.renbedex.kompasslib.views.ScaleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PositionAndMapTest {

    @Test
    public void asksForLocationAndShowsNorthEastPosition() {
        MainActivity activity = Screen.launch("Goolge", true);
        // the only request while starting, so it is still the last one here
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1966, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        Screen.grantLocation(activity);
        Screen.locate(48.137154, 11.576124, 519);
        Screen.face(30);
        // 0.137154 × 60 = 8.229 minutes and 0.229 × 60 ≈ 13.75 seconds, shown with one decimal as
        // 13.8. For the longitude, 0.576124 gives 34 minutes and about 34.05 seconds, shown as
        // 34.0. The letter for east comes from the string resource O.
        assertEquals("48°8'13.8\"N", text(activity, R.id.txtPosLat));
        assertEquals("11°34'34.0\"" + activity.getString(R.string.O), text(activity, R.id.txtPosLon));
    }

    @Test
    public void showsSouthWestPosition() {
        MainActivity activity = Screen.launch("Huawei", true);
        Screen.grantLocation(activity);
        Screen.locate(-33.8568, -151.2153, Double.NaN);
        Screen.face(30);
        // 0.8568 × 60 = 51.408 minutes and 0.408 × 60 = 24.48, shown as 24.5 seconds. For
        // -151.2153, 0.2153 gives 12.918 minutes and 55.08, shown as 55.1 seconds. The minus sign
        // becomes S or W rather than being shown.
        assertEquals("33°51'24.5\"S", text(activity, R.id.txtPosLat));
        assertEquals("151°12'55.1\"W", text(activity, R.id.txtPosLon));
    }

    @Test
    public void tappingThePositionSwitchesDecimalAndDegrees() {
        MainActivity activity = Screen.launch("Huawei", true);
        Screen.grantLocation(activity);
        Screen.locate(48.137154, 11.576124, 519);
        Screen.face(30);
        Screen.tap(activity, activity.findViewById(R.id.txtPosLat));
        // The decimal form shows five places: 48.137154 becomes 48.13715 and 11.576124 becomes
        // 11.57612.
        assertEquals("48.13715", text(activity, R.id.txtPosLat));
        assertEquals("11.57612", text(activity, R.id.txtPosLon));
        // Tapping the label switches back as well, just as tapping the value did.
        Screen.tap(activity, activity.findViewById(R.id.txtPosLatLabel));
        assertEquals("48°8'13.8\"N", text(activity, R.id.txtPosLat));
    }

    @Test
    public void altitudeIsShownOnlyWhenKnown() {
        MainActivity activity = Screen.launch("Goolge", true);
        Screen.grantLocation(activity);
        Screen.locate(-33.8568, -151.2153, Double.NaN);
        // A NaN altitude counts as unknown. The value and its label are then INVISIBLE, so they
        // keep their place in the layout, and a later fix with 519 m makes both VISIBLE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.txtAltitude).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.txtAltitudeLabel).getVisibility());
        Screen.locate(48.137154, 11.576124, 519);
        assertEquals("519" + activity.getString(R.string.meter), text(activity, R.id.txtAltitude));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtAltitude).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtAltitudeLabel).getVisibility());
    }

    @Test
    public void googleCameraFollowsPositionAndHeading() {
        MainActivity activity = Screen.launch("Goolge", true);
        Screen.grantLocation(activity);
        // The heading is given before the fix, so the bearing checked after locate is the 90°
        // given first, with the same 2° slack the heading test allows.
        Screen.face(90);
        Screen.locate(48.137154, 11.576124, 519);
        CameraPosition camera = googleMap(activity).getCameraPosition();
        assertEquals(48.137154, camera.target.latitude, 1e-9);
        assertEquals(11.576124, camera.target.longitude, 1e-9);
        assertEquals(90, camera.bearing, 2);
    }

    @Test
    public void osmMapFollowsPosition() {
        MainActivity activity = Screen.launch("Huawei", true);
        Screen.grantLocation(activity);
        Screen.locate(48.137154, 11.576124, 519);
        org.osmdroid.views.MapView map = osmMap(activity);
        assertEquals(48.137154, map.getMapCenter().getLatitude(), 1e-4);
        assertEquals(11.576124, map.getMapCenter().getLongitude(), 1e-4);
    }

    @Test
    public void googleZoomBarSetsAndKeepsCameraZoom() {
        // Screen.start returns the controller, so the test can pause and resume the activity
        // itself. Screen.idle after resume runs any map callback queued meanwhile, and only then
        // is the zoom of 12 checked again.
        ActivityController<MainActivity> controller = Screen.start("Goolge", true);
        MainActivity activity = controller.get();
        Screen.grantLocation(activity);
        Screen.locate(48.137154, 11.576124, 519);
        ((SeekBar) activity.findViewById(R.id.zoomBar)).setProgress(12);
        assertEquals(12f, googleMap(activity).getCameraPosition().zoom, 0f);
        controller.pause().resume();
        Screen.idle();
        assertEquals(12f, googleMap(activity).getCameraPosition().zoom, 0f);
    }

    @Test
    public void osmZoomBarSetsAndKeepsMapZoom() {
        // Unlike the Google case, the osmdroid zoom is checked without any location grant or fix.
        ActivityController<MainActivity> controller = Screen.start("Huawei", true);
        MainActivity activity = controller.get();
        ((SeekBar) activity.findViewById(R.id.zoomBar)).setProgress(12);
        assertEquals(12.0, osmMap(activity).getZoomLevelDouble(), 0.0);
        controller.pause().resume();
        Screen.idle();
        assertEquals(12.0, osmMap(activity).getZoomLevelDouble(), 0.0);
    }

    @Test
    public void tappingTheGoogleScaleTogglesHybridAndNormal() {
        MainActivity activity = Screen.launch("Goolge", true);
        GoogleMap map = googleMap(activity);
        // The scale view is found under id 999 inside the compass view. Each tap flips the map
        // between hybrid and normal and sets both the scale's _textColor, read by reflection, and
        // the heading text to black on the normal map and white on the hybrid one.
        ScaleView scale = activity.findViewById(R.id.comapssView).findViewById(999);
        TextView heading = activity.findViewById(R.id.currentHeading);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        scale.performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        assertEquals(Color.BLACK, (int) ReflectionHelpers.getField(scale, "_textColor"));
        assertEquals(Color.BLACK, heading.getCurrentTextColor());
        scale.performClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        assertEquals(Color.WHITE, (int) ReflectionHelpers.getField(scale, "_textColor"));
        assertEquals(Color.WHITE, heading.getCurrentTextColor());
    }

    @Test
    public void tappingTheOsmScaleCyclesTileSources() {
        MainActivity activity = Screen.launch("Huawei", true);
        org.osmdroid.views.MapView map = osmMap(activity);
        View scale = activity.findViewById(R.id.comapssView).findViewById(999);
        // The tile sources cycle through four in a fixed order and return to MAPNIK on the fourth
        // tap. assertSame requires the very TileSourceFactory instances, not equal copies.
        assertSame(TileSourceFactory.MAPNIK, map.getTileProvider().getTileSource());
        scale.performClick();
        assertSame(TileSourceFactory.HIKEBIKEMAP, map.getTileProvider().getTileSource());
        scale.performClick();
        assertSame(TileSourceFactory.WIKIMEDIA, map.getTileProvider().getTileSource());
        scale.performClick();
        assertSame(TileSourceFactory.OpenTopo, map.getTileProvider().getTileSource());
        scale.performClick();
        assertSame(TileSourceFactory.MAPNIK, map.getTileProvider().getTileSource());
    }

    /**
     * getMapAsync delivers the map through a callback, and Screen.idle runs the main looper so
     * that kept[0] is filled before it is returned; without that step the method would return
     * null.
     */
    private static GoogleMap googleMap(MainActivity activity) {
        GoogleMap[] kept = new GoogleMap[1];
        ((com.google.android.gms.maps.MapView) compassMap(activity)).getMapAsync(m -> kept[0] = m);
        Screen.idle();
        return kept[0];
    }

    private static org.osmdroid.views.MapView osmMap(MainActivity activity) {
        return (org.osmdroid.views.MapView) compassMap(activity);
    }

    /**
     * The compass view of both flavours is read as an ICompassView. Its getMapView result is cast
     * by the callers to the Google or osmdroid MapView of the flavour they launched.
     */
    private static Object compassMap(MainActivity activity) {
        return ((de.renbedex.kompasslib.views.ICompassView) activity.findViewById(R.id.comapssView)).getMapView();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
