/*
 * Gives MainActivity positions and waits until the street address and the what3words text, filled
 * in by the activity's lookups, show the expected values. The expected words are taken from
 * What3WordsServer.wordsFor for the same coordinates, so the test and the answering server agree
 * on them. settle runs between fixes so that the lookups of one position have finished before the
 * next position is given.
 */
package de.renbedex.finder;

import static org.junit.Assert.*;

import android.widget.TextView;

import de.renbedex.kompass.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.What3WordsServer;

@RunWith(RobolectricTestRunner.class)
public class LookupTest {

    /** Lets the last fix's lookups end (a late answer would overwrite the next fix's) and runs what they posted. */
    private static void settle() throws InterruptedException {
        // Polls every 50 ms for at most 10 s. It stops as soon as no live thread has a stack frame
        // from a class named MainActivity$…, that is, a nested or anonymous class of the activity.
        // After the time limit it goes on anyway.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            if (Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                    .noneMatch(f -> f.getClassName().startsWith(MainActivity.class.getName() + "$"))) break;
        }
        // The extra 300 ms and Screen.idle give whatever those threads handed to the main looper
        // time to arrive and run.
        Thread.sleep(300);
        Screen.idle();
    }

    @Test
    public void showsTheStreetAddressOfThePosition() throws Exception {
        MainActivity activity = Screen.launch("Goolge", true);
        Screen.grantLocation(activity);
        TextView address = activity.findViewById(R.id.idAdress);
        TextView words = activity.findViewById(R.id.txtW3W);

        // some 50 m from the Marienplatz entry
        Screen.locate(48.137154, 11.576124, Double.NaN);
        assertEquals("Marienplatz 8, 80331 München", Screen.waitFor(address, "Marienplatz 8, 80331 München"));
        settle();

        Screen.locate(52.5163, 13.3777, Double.NaN);
        assertEquals("Pariser Platz 1, 10117 Berlin", Screen.waitFor(address, "Pariser Platz 1, 10117 Berlin"));
        settle();

        // nothing within 250 m: the server answers an error without an address
        String far = "w3w = " + What3WordsServer.wordsFor(47.0, 10.0);
        // The words are waited for, not the address, because this lookup yields no address. The
        // check after settle shows that the Berlin address from the previous fix stays in place.
        Screen.locate(47.0, 10.0, Double.NaN);
        assertEquals(far, Screen.waitFor(words, far));
        settle();
        assertEquals("Pariser Platz 1, 10117 Berlin", address.getText().toString());
    }

    @Test
    public void showsTheWhat3WordsOfThePosition() throws Exception {
        MainActivity activity = Screen.launch("Huawei", true);
        Screen.grantLocation(activity);
        TextView words = activity.findViewById(R.id.txtW3W);

        String here = "w3w = " + What3WordsServer.wordsFor(48.137154, 11.576124);
        Screen.locate(48.137154, 11.576124, Double.NaN);
        assertEquals(here, Screen.waitFor(words, here));
        settle();

        // 10 m further north
        String there = "w3w = " + What3WordsServer.wordsFor(48.137244, 11.576124);
        // Guards that the two points 10 m apart really get different words; otherwise the wait
        // below would pass on the text already shown.
        assertNotEquals(here, there);
        Screen.locate(48.137244, 11.576124, Double.NaN);
        assertEquals(there, Screen.waitFor(words, there));
    }
}
