/*
 * Checks FinderModel around north: detecting a pass through 0°/360°, shifting the azimuth past 360
 * or below 0 so it stays continuous, and folding a continuous heading back into one turn. Probe
 * fixes the previous raw azimuth and writes _lastHeading directly.
 */
package de.renbedex.kompasslib.model;

import static org.junit.Assert.*;

import de.renbedex.kompasslib.model.FinderModel.Durchgang;

import org.junit.Test;

public class FinderModelTest {

    /** Lets the test set the previous raw azimuth and the continuous heading. */
    static class Probe extends FinderModel {
        /**
         * Served as the previous raw azimuth that nullDurchgang compares the new value with.
         */
        double last;

        @Override
        public Double getLastMeasuredAzimuth() {
            return last;
        }

        int reduced(int heading) {
            _lastHeading = heading;
            return getLastMeasuredAzimuthNoiseReduced();
        }
    }

    @Test
    public void crossingNorthKeepsTheAzimuthContinuous() {
        Probe model = new Probe();
        model.last = 350;
        assertEquals(Durchgang.Positiv, model.nullDurchgang(10.0));
        assertEquals(370.0, model.calculateContinusMeasuredAzimuth(Durchgang.Positiv, 10), 1e-9);
        model.last = 10;
        assertEquals(Durchgang.Negativ, model.nullDurchgang(350.0));
        // The calls share an offset that each pass moves by 360: +360 after the positive pass gave
        // 370, the first negative pass brings it to 0 (350), the second to -360 (-10).
        assertEquals(350.0, model.calculateContinusMeasuredAzimuth(Durchgang.Negativ, 350), 1e-9);
        assertEquals(-10.0, model.calculateContinusMeasuredAzimuth(Durchgang.Negativ, 350), 1e-9);
        model.last = 100;
        // 100 to 280 is no pass, so the -360 offset stays and 280 gives -80.
        assertEquals(Durchgang.No, model.nullDurchgang(280.0));
        assertEquals(-80.0, model.calculateContinusMeasuredAzimuth(Durchgang.No, 280), 1e-9);
    }

    @Test
    public void noiseReducedHeadingStaysWithinOneTurn() {
        Probe model = new Probe();
        // -360 folds to 0, -450 to 270 (-450 + 720), 370 to 10.
        assertEquals(0, model.reduced(-360));
        assertEquals(270, model.reduced(-450));
        assertEquals(10, model.reduced(370));
    }
}
