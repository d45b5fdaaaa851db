/*
 * Starts MainActivity under Robolectric once for each store flavour and checks what the first
 * screen holds. It checks the kind of ad banner, the map inside the compass view and the heading
 * text of 0° and N before any heading is given. For the "Goolge" flavour it also checks that the
 * calibration hint is shown at start and hidden after Screen.waitForHint. Each test launches its
 * own activity with true as the second argument, the value that HeadingAndCalibrationTest sets to
 * false for its run without a magnetometer.
 */
package de.renbedex.finder;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.GoogleMap;
import com.huawei.hms.ads.banner.BannerView;

import de.renbedex.kompass.R;
import de.renbedex.kompasslib.views.CompassView;
import de.renbedex.kompasslib.views.CompassViewOSM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompassScreenTest {

    @Test
    public void opensTheGoogleCompassScreen() throws Exception {
        MainActivity activity = Screen.launch("Goolge", true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hintToCalibrate).getVisibility());
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        CompassView compass = activity.findViewById(R.id.comapssView);
        // onMapReady has set the stand-in map up as the compass's hybrid map
        GoogleMap[] map = new GoogleMap[1];
        // getMapAsync hands the map over through a callback, so the one-element array carries it
        // out of the lambda, and Screen.idle lets the callback run before map[0] is read.
        compass.getMapView().getMapAsync(m -> map[0] = m);
        Screen.idle();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map[0].getMapType());
        assertEquals("0°", ((TextView) activity.findViewById(R.id.currentHeading)).getText().toString());
        assertEquals("N", ((TextView) activity.findViewById(R.id.txtDirection)).getText().toString());
        Screen.waitForHint();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.hintToCalibrate).getVisibility());
    }

    @Test
    public void opensTheHuaweiCompassScreen() throws Exception {
        MainActivity activity = Screen.launch("Huawei", true);
        FrameLayout adFrame = activity.findViewById(R.id.adFrame);
        // In the Huawei flavour the banner is checked as the first child of adFrame, not under the
        // adView id.
        assertTrue(adFrame.getChildAt(0) instanceof BannerView);
        CompassViewOSM compass = activity.findViewById(R.id.comapssView);
        assertTrue(compass.getMapView() instanceof org.osmdroid.views.MapView);
        assertEquals("0°", ((TextView) activity.findViewById(R.id.currentHeading)).getText().toString());
        assertEquals("N", ((TextView) activity.findViewById(R.id.txtDirection)).getText().toString());
    }
}
