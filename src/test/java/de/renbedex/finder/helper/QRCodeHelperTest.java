/*
 * Checks that QRCodeHelper renders text as a QR bitmap of the requested size, in pure black and
 * white, that ZXing decodes back to the same text, and that empty content yields null.
 */
package de.renbedex.finder.helper;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QRCodeHelperTest {

    private static Bitmap qr(String content) {
        // 200 px wide, 160 px high, error correction level Q, margin of 2; getQRCOde returns the
        // bitmap.
        return QRCodeHelper.newInstance(RuntimeEnvironment.getApplication(), 200, 160)
                .setContent(content).setErrorCorrectionLevel(ErrorCorrectionLevel.Q).setMargin(2).getQRCOde();
    }

    @Test
    public void encodesTheContentAsABlackAndWhiteCodeOfTheGivenSize() throws Exception {
        // not Latin-1: needs the UTF-8 character set
        String content = "Marienplatz 8, 80331 München ✓";
        Bitmap bmp = qr(content);
        assertEquals(200, bmp.getWidth());
        assertEquals(160, bmp.getHeight());
        int[] pixels = new int[200 * 160];
        bmp.getPixels(pixels, 0, 200, 0, 0, 200, 160);
        // Every pixel must be exactly black or white; the failure message shows the offending ARGB
        // value in hex.
        for (int p : pixels) {
            assertTrue(Integer.toHexString(p), p == Color.BLACK || p == Color.WHITE);
        }
        assertEquals(content, new QRCodeReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(200, 160, pixels)))).getText());

        // zxing cannot encode an empty text
        assertNull(qr(""));
    }
}
