/*
 * Checks GlaettungFilter, which smooths a stream one value at a time with a polynomial fit over
 * recent inputs: inputs that are polynomials up to the grade pass unchanged, alternating jitter is
 * damped, and grade 0 or 6 is refused while 5 is accepted.
 */
package de.renbedex.polynomglaettung;

import static org.junit.Assert.*;

import de.renbedex.polynomglaettung.exeptions.WorngGradeExeption;

import org.junit.Test;

public class GlaettungFilterTest {

    /** The window holds 7 values; a cubic through them reproduces any polynomial up to grade 3. */
    @Test
    public void polynomialRunsPassUnchanged() throws Exception {
        // Both are grade 3; the linear run shows a lower-grade input is still reproduced exactly.
        GlaettungFilter linear = new GlaettungFilter(3);
        GlaettungFilter cubic = new GlaettungFilter(3);
        for (int x = 0; x < 20; x++) {
            double line = 3.5 * x - 7;
            double curve = 0.5 * x * x * x - 4 * x * x + x + 100;
            double smoothLine = linear.filter(line);
            double smoothCurve = cubic.filter(curve);
            // From x = 6 the window of 7 is full; outputs before that are not checked.
            if (x >= 6) {
                assertEquals("linear at " + x, line, smoothLine, 1e-6);
                assertEquals("cubic at " + x, curve, smoothCurve, 1e-6);
            }
        }
    }

    @Test
    public void jitterIsSmoothed() throws Exception {
        GlaettungFilter filter = new GlaettungFilter(3);
        for (int x = 0; x < 20; x++) {
            double smooth = filter.filter(x % 2 == 0 ? 9.0 : 11.0);
            // the input swings 1 around 10; once the window is full the fit stays nearer
            if (x >= 6) {
                assertEquals("at " + x, 10.0, smooth, 0.7);
            }
        }
    }

    @Test
    public void gradeMustFitTheWindow() throws Exception {
        assertThrows(WorngGradeExeption.class, () -> new GlaettungFilter(0));
        assertThrows(WorngGradeExeption.class, () -> new GlaettungFilter(6));
        // A fresh grade-5 filter returns its first input unchanged, exactly 4.0.
        assertEquals(4.0, new GlaettungFilter(5).filter(4.0), 0.0);
    }
}
