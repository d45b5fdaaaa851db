package de.renbedex.kompasslib.layouts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Ein FrameLayout, welches seine Kinder auf ein abgerundetes Rechteck oder
 * einen Kreis beschneidet und optional einen Rand zeichnet. Über den Zoom wird
 * die Form um die Mitte herum verkleinert.
 */
public class RoundedLayout extends FrameLayout {

    private static final float ECKEN_RADIUS = 20f;

    private boolean _shapeCircle = false;
    private boolean _showBorder = false;
    private int _borderWidth = 1;
    private Float _zoom = 1.0f;

    private Path _clipPath = new Path();
    private RectF _rect = new RectF();
    private Paint _borderPaint = new Paint();

    public RoundedLayout(Context context) {
        super(context);
        init();
    }

    public RoundedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        _borderPaint.setStyle(Paint.Style.STROKE);
        _borderPaint.setColor(Color.WHITE);
        _borderPaint.setAntiAlias(true);
    }

    public void setShapeCircle(boolean shapeCircle) {
        _shapeCircle = shapeCircle;
        invalidate();
    }

    public void showBorder(boolean showBorder) {
        _showBorder = showBorder;
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        _borderWidth = borderWidth;
        invalidate();
    }

    public Float getZoom() {
        return _zoom;
    }

    /**
     * 1 ist die volle Größe, kleinere Werte verkleinern die Form um die Mitte.
     */
    public void setZoom(float zoom) {
        _zoom = zoom;
        invalidate();
    }

    /**
     * Erzeugt den Umriss aus Größe und Zoom. Der Kreis hat den Radius
     * min(w,h)/2 * zoom, das Rechteck wird um die Mitte herum skaliert.
     */
    private void updatePath(float inset) {
        float w = getWidth();
        float h = getHeight();
        _clipPath.reset();
        if (_shapeCircle) {
            float radius = Math.min(w, h) / 2 * _zoom - inset;
            _clipPath.addCircle(w / 2, h / 2, Math.max(radius, 0f), Path.Direction.CW);
        } else {
            float breite = w * _zoom;
            float hoehe = h * _zoom;
            _rect.set((w - breite) / 2 + inset, (h - hoehe) / 2 + inset,
                    (w + breite) / 2 - inset, (h + hoehe) / 2 - inset);
            _clipPath.addRoundRect(_rect, ECKEN_RADIUS, ECKEN_RADIUS, Path.Direction.CW);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        updatePath(0f);
        canvas.save();
        canvas.clipPath(_clipPath);
        super.dispatchDraw(canvas);
        canvas.restore();

        if (_showBorder && _borderWidth > 0) {
            // Der Strich liegt ganz innerhalb der Form.
            updatePath(_borderWidth / 2f);
            _borderPaint.setStrokeWidth(_borderWidth);
            canvas.drawPath(_clipPath, _borderPaint);
        }
    }
}
