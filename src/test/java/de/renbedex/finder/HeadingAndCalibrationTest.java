/*
 * Feeds headings, accuracy levels and taps into MainActivity through Screen and checks how the
 * screen reacts. It checks the degree text and compass point, the rotation animation started on
 * the compass view, and the calibration banner's text, colour and visibility. It also checks the
 * compass zoom and the accuracy wedge's angle for each accuracy level, and the VIEW intents that
 * taps on the calibration text and the help icon start. The private helpers compare angles on the
 * circle, report an accuracy and then run the main looper, and read the wedge's private angle
 * field by reflection.
 */
package de.renbedex.finder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.TextView;

import de.renbedex.kompass.R;
import de.renbedex.kompasslib.views.ICompassView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeadingAndCalibrationTest {

    @Test
    public void headingFollowsTheDevice() {
        MainActivity activity = Screen.launch("Goolge", true);
        // Headings of 350 and 10 both expect N, so the point covers a range around north that
        // wraps past 0; 90 expects "O" and 225 expects "SW".
        facing(activity, 90, "O");
        facing(activity, 225, "SW");
        facing(activity, 350, "N");
        facing(activity, 10, "N");
    }

    @Test
    public void calibrationHintFollowsTheAccuracy() throws Exception {
        MainActivity activity = Screen.launch("Huawei", true);
        View calibrateView = activity.findViewById(R.id.calibrateView);
        TextView calibrate = activity.findViewById(R.id.txtCalibrate);
        ICompassView compass = activity.findViewById(R.id.comapssView);
        View wedge = activity.findViewById(R.id.idAccuracyView);

        // Each report runs the main looper for a second of clock time, so work that the activity
        // posts with a delay of up to that long has run before the checks.
        report(SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM);
        assertEquals(View.VISIBLE, calibrateView.getVisibility());
        assertEquals(1f, calibrateView.getAlpha(), 0.001f);
        assertEquals(activity.getString(R.string.calibrate_medium), calibrate.getText().toString());
        assertEquals(activity.getColor(android.R.color.holo_blue_dark), calibrate.getCurrentTextColor());
        assertEquals(0.8f, compass.getZoom(), 0.001f);
        assertEquals(View.VISIBLE, wedge.getVisibility());
        assertEquals(60, angle(wedge));

        report(SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        assertEquals(View.INVISIBLE, calibrateView.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtDirection).getVisibility());
        assertEquals(1f, compass.getZoom(), 0.001f);
        assertEquals(View.VISIBLE, wedge.getVisibility());
        assertEquals(16, angle(wedge));

        // Low and unreliable are each reached straight from high, so each pass checks the change
        // away from a good state rather than a state left over from the pass before.
        for (int status : new int[]{SensorManager.SENSOR_STATUS_ACCURACY_LOW, SensorManager.SENSOR_STATUS_UNRELIABLE}) {
            report(SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
            report(status);
            assertEquals(View.VISIBLE, calibrateView.getVisibility());
            assertEquals(activity.getString(R.string.calibrate), calibrate.getText().toString());
            assertEquals(activity.getColor(android.R.color.holo_red_dark), calibrate.getCurrentTextColor());
            assertEquals(0.65f, compass.getZoom(), 0.001f);
            assertEquals(View.INVISIBLE, wedge.getVisibility());
        }
    }

    @Test
    public void tapOnCalibrationTextOpensTheVideo() {
        MainActivity activity = Screen.launch("Goolge", true);
        Screen.tap(activity, activity.findViewById(R.id.txtCalibrate));
        assertOnlyView(activity, "https://youtu.be/fBHGQth46kw");
    }

    @Test
    public void tapOnHelpOpensTheHelpPage() {
        MainActivity activity = Screen.launch("Huawei", true);
        Screen.tap(activity, activity.findViewById(R.id.imageHelp));
        assertOnlyView(activity, "http://www.compass-help.example/" + activity.getString(R.string.help_path));
    }

    @Test
    public void withoutMagnetometerTheHintSaysSoAndStays() throws Exception {
        // With false as the second argument, the activity is launched without the magnetometer
        // named in the test's title.
        MainActivity activity = Screen.launch("Goolge", false);
        assertEquals(activity.getString(R.string.no_magnetic_compass_sensor),
                ((TextView) activity.findViewById(R.id.calibrateHintAfterResume)).getText().toString());
        // Unlike the launch with a magnetometer in CompassScreenTest, the hint stays visible after
        // waitForHint.
        Screen.waitForHint();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hintToCalibrate).getVisibility());
    }

    /**
     * Clears the animations recorded on the compass view first, so the last one in the list is the
     * one this heading started. Then it checks three things: the shown degrees are within 2 of the
     * heading, the compass point text matches, and the rotation sampled halfway through the
     * animation is the negative of the heading within 3 degrees.
     */
    private static void facing(MainActivity activity, int degrees, String point) {
        View compass = activity.findViewById(R.id.comapssView);
        shadowOf(compass).clearAnimations();
        Screen.face(degrees);
        String shown = ((TextView) activity.findViewById(R.id.currentHeading)).getText().toString();
        assertTrue(shown + " for " + degrees, shown.endsWith("°"));
        assertTrue(shown + " for " + degrees, off(Integer.parseInt(shown.replace("°", "")), degrees) <= 2);
        assertEquals(point, ((TextView) activity.findViewById(R.id.txtDirection)).getText().toString());
        // the compass turns against the device
        List<Animation> started = shadowOf(compass).getAnimations();
        Animation turn = started.get(started.size() - 1);
        assertTrue(turn instanceof RotateAnimation);
        Transformation t = new Transformation();
        // initialize and setStartTime(0) let the animation be evaluated on its own, without a
        // running view or frame clock.
        turn.initialize(1, 1, 1, 1);
        turn.setStartTime(0);
        turn.getTransformation(turn.getDuration() / 2, t);
        float[] m = new float[9];
        t.getMatrix().getValues(m);
        // atan2 of the sine term (MSKEW_Y) over the cosine term (MSCALE_X) gives the turned angle.
        // For a heading of 90 it reads about -90, hence the negated value in the check below.
        double rotated = Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X]));
        assertTrue(rotated + " for " + degrees, off(-rotated, degrees) <= 3);
    }

    /**
     * Shortest distance between two angles on the circle, from 0 to 180. For a=350, b=10: 340 %
     * 360 + 540 = 880, 880 % 360 = 160, |160 - 180| = 20. For a=10, b=350: -340 % 360 is -340 in
     * Java, and the +540 lifts it to 200, which again gives 20.
     */
    private static double off(double a, double b) {
        return Math.abs(((a - b) % 360 + 540) % 360 - 180);
    }

    private static void report(int status) {
        Screen.accuracy(status);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Reads the wedge's _angle field by reflection. getDeclaredField throws NoSuchFieldException
     * if the view's class has no field of that name, and the cast needs the field to hold an
     * Integer.
     */
    private static int angle(View accuracyView) throws Exception {
        Field angle = accuracyView.getClass().getDeclaredField("_angle");
        angle.setAccessible(true);
        return (Integer) angle.get(accuracyView);
    }

    /**
     * Takes the first activity the tap started and checks it is a VIEW intent for the given
     * address. It then checks that no second activity was started, so a tap that opens two screens
     * fails.
     */
    private static void assertOnlyView(MainActivity activity, String url) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse(url), started.getData());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
