package de.renbedex.finder.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a QR code bitmap, black modules on white, from a text. The setters chain.
 */
public class QRCodeHelper {

    private String _content = "";
    private ErrorCorrectionLevel _errorCorrectionLevel = ErrorCorrectionLevel.L;
    private int _margin = 4;
    private final int _width;
    private final int _height;

    private QRCodeHelper(int width, int height) {
        _width = width;
        _height = height;
    }

    /**
     * Without a size the code is half as wide as the shorter side of the screen.
     */
    public static QRCodeHelper newInstance(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int size = Math.min(metrics.widthPixels, metrics.heightPixels) / 2;
        return newInstance(context, size, size);
    }

    public static QRCodeHelper newInstance(Context context, int width, int height) {
        return new QRCodeHelper(width, height);
    }

    public QRCodeHelper setContent(String content) {
        _content = content;
        return this;
    }

    public QRCodeHelper setErrorCorrectionLevel(ErrorCorrectionLevel level) {
        _errorCorrectionLevel = level;
        return this;
    }

    /**
     * The quiet zone around the code, in modules.
     */
    public QRCodeHelper setMargin(int margin) {
        _margin = margin;
        return this;
    }

    /**
     * Returns null when zxing cannot encode the content, e.g. an empty text.
     */
    public Bitmap getQRCOde() {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.ERROR_CORRECTION, _errorCorrectionLevel);
        hints.put(EncodeHintType.MARGIN, _margin);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        try {
            BitMatrix matrix = new QRCodeWriter().encode(_content, BarcodeFormat.QR_CODE, _width, _height, hints);
            // zxing makes the matrix larger than asked when the code does not fit the size.
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
