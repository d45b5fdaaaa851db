/*
 * Checks how GMS splits decimal degrees into whole degrees, minutes and seconds and how it prints
 * them.
 */
package de.renbedex.kompasslib.globals;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class GMSTest {

    @Test
    public void splitsDegreesIntoDegreesMinutesSeconds() {
        Locale saved = Locale.getDefault();
        // US locale makes the seconds print with a dot, as the expected strings need.
        Locale.setDefault(Locale.US);
        try {
            GMS munich = new GMS(48.137154);
            assertEquals(48, (int) munich.grad);
            assertEquals(8, (int) munich.minute);
            // 0.137154° × 60 = 8.22924′; 0.22924′ × 60 = 13.7544″, printed rounded as 13.8.
            assertEquals(13.7544, munich.secunde, 1e-6);
            assertEquals("48°8'13.8\"", munich.toString());
            // the sign is dropped; seconds below one keep their leading zero
            GMS south = new GMS(-12.5);
            assertEquals(12, (int) south.grad);
            assertEquals(30, (int) south.minute);
            assertEquals("12°30'0.0\"", south.toString());
        } finally {
            Locale.setDefault(saved);
        }
    }
}
