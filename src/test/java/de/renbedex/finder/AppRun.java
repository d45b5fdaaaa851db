package de.renbedex.finder;

import android.hardware.SensorManager;
import android.widget.TextView;

import de.renbedex.kompass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's run, not a test: starts MainActivity in Robolectric in the flavour of -Dstore, with
 * the replacement servers that Screen starts, gives it a heading and a position, and prints what
 * the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        MainActivity activity = Screen.launch(System.getProperty("store", "Goolge"), true);
        print(activity, "started");
        Screen.accuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        Screen.grantLocation(activity);
        Screen.locate(48.137154, 11.576124, 519);
        Screen.face(90);
        TextView words = activity.findViewById(R.id.txtW3W);
        TextView address = activity.findViewById(R.id.idAdress);
        for (int i = 0; i < 200 && (words.length() == 0 || address.length() == 0); i++) {
            Thread.sleep(50);
            Screen.idle();
        }
        print(activity, "facing east at 48.137154, 11.576124, 519 m");
    }

    private static void print(MainActivity activity, String when) {
        System.out.println("== " + activity.getStoreType() + ", " + when);
        int[] ids = {R.id.currentHeading, R.id.txtDirection, R.id.txtPosLat, R.id.txtPosLon,
                R.id.txtAltitude, R.id.idAdress, R.id.txtW3W, R.id.calibrateHintAfterResume};
        for (int id : ids) {
            TextView view = activity.findViewById(id);
            System.out.println(activity.getResources().getResourceEntryName(id) + ": " + view.getText());
        }
    }
}
