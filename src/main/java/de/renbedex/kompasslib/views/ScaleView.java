/*
 * Draws a compass rose on an image view: a circle with tick marks every two degrees, a crosshair
 * through the centre, sixteen direction labels outside the circle and degree numbers every 20
 * degrees inside it. Geometry flows from the view size and zoom through updateSize. That method
 * also picks size factors from the screen width and rebuilds the label table, then sets the
 * centre, radius and inner radius that each draw method reads. onDraw paints scale, crosshair and
 * text in that order, each with a fresh paint in the current text colour. Angles are measured
 * clockwise from the top.
 */
package de.renbedex.kompasslib.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLng;

import de.renbedex.kompasslib.R;
import de.renbedex.kompasslib.exeptions.NotInitializesException;
import de.renbedex.kompasslib.model.FinderModel;

public class ScaleView extends ImageView {

	// Konstanten
	static final float STROKE_WIDTH = 2.0f;
	static final int C_15_DegreeLen = 15;
	static final int C_30_DegreeLen = 15;
	private Integer C_45_DegreeLen = 20;
	private static final int C_DegreeLen = 13;

	
	static final int C_TextAbstand = 4;
	private static final int C_FontSize = 24;
	private static final int C_FontSizeSmall = 15;
	private static final int C_FontSizeMedium = 18;
	Bitmap _scaleOverlayBitmap;
	boolean _bInit;
	private LatLng _currentPosition;
	private Float _zoom = 1.0f;

	private FinderModel _model;
	private static final int RADIUS_OFFSET = 45;
	private Pair<String, Integer>[] _scaleText;
	private RectF _boundingRect = new RectF(0.0f, 0.0f, 1.0f, 1.0f);
	private Point _center = new Point();
	private Float _radius = 0.0f;
	private Float _innerRadius = 0.0f;
	/**
	 * Multiplies tick lengths and the radius offset; it is set by updateScreenSizeFactor and stays
	 * at its previous value on screens narrower than 480 pixels.
	 */
	private Float _screenSizeFactor = 1.0f;
	private Float _fontSizeFactor = 1.0f;
	private int _textColor = Color.WHITE;
	Object _parentLayout;
	
	void checkInit() throws NotInitializesException {
		if (!_bInit)
			throw new NotInitializesException();
	}

	Point getScreenSize() {
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		return size;
	}

	/**
	 * Chooses both factors from the display width, not the view width; a 1080-pixel-wide screen
	 * gives 2.0 and 1.8. The label table is rebuilt afterwards because its font sizes are fixed
	 * from the factor when it is built.
	 */
	protected void updateScreenSizeFactor() {
		Point size = getScreenSize();
		if (size.x >= 1440) {
			_screenSizeFactor = 2.5f;
			_fontSizeFactor = _screenSizeFactor;
		} else if (size.x >= 1020) {
			_screenSizeFactor = 2f;
			_fontSizeFactor = 1.8f;
		} else if (size.x >= 720) {
			_screenSizeFactor = 1.5f;
			_fontSizeFactor = 1.2f;
		} else if (size.x >= 480) {
			_screenSizeFactor = 1f;
			_fontSizeFactor = 0.6f;
		}
		initScaleText();
	}

	public float getZoom() {
		return _zoom;
	}

	public void setZoom(float zoom) {
		// Clamps the zoom to the range 0 to 1, so 1.3 becomes 1.0 and -0.2 becomes 0.0, then
		// recomputes the geometry from the current view size.
		if ((zoom > 1) || (zoom < 0)) {
			if (zoom > 1) zoom = 1.0f;
			else 
				if (zoom < 0)
					zoom = 0.0f;
		}
		_zoom = zoom;
		updateSize();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateSize(w, h);
	}

	/**
	 * Scales the drawing area by the zoom and centres it in the view. With w=1000, h=800, zoom 0.5
	 * and screen factor 2: area 500x400, offsets 250 and 200, centre (500, 400), radius 200 - 60 =
	 * 140, inner radius 140 - 40 = 100.
	 */
	protected void updateSize(int w, int h) {
		final Integer width = (int) (w * getZoom());
		final Integer height = (int) (h * getZoom());
		Integer leftOffset = (w - width)/2;
		Integer topOffset = (h - height)/2;
		// Must run before the radius is computed, because getRadiusOffset and getC_45_DegreeLen
		// read the factor it sets.
		updateScreenSizeFactor();
		_boundingRect.left = 0.0f;
		_boundingRect.top = 0.0f;
		_boundingRect.right = width;
		_boundingRect.bottom = height;
		final float centerX = _boundingRect.centerX() + leftOffset;
		final float centerY = _boundingRect.centerY() + topOffset;
		_center.x = (int)centerX;
		_center.y = (int)centerY;
		_radius = Math.min(_boundingRect.height(),
				_boundingRect.width()) / 2.0f - getRadiusOffset();
		_innerRadius = _radius - getC_45_DegreeLen();
	}

	protected void updateSize() {
		updateSize(getWidth(),getHeight());
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawScale(canvas);
		drawOrientationLines(canvas);
		drawScaleText(canvas);
	}

	public void setTextColor(int color){
		_textColor = color;
		invalidate();
	}
	
	/**
	 * Returns a new paint on each call, so callers can change its style or text size without
	 * affecting other drawings.
	 */
	Paint getPaint() {
		Paint pen = new Paint();
		pen.setColor(_textColor);
		pen.setAntiAlias(true);
		pen.setStyle(Style.STROKE);
		pen.setStrokeWidth(STROKE_WIDTH);
		pen.setAlpha(255);
		return pen;
	}

	void drawScale(Canvas canvas) {
		Paint pen = getPaint();

		// Visits every even degree from 0 to 360 inclusive, so 0 and 360 land on the same tick.
		// Multiples of 10 get the longer line and the rest the short one, both reaching inward
		// from the circle.
		for (int i = 0; i < 361; ++i) {
			if (i % 2 != 0) {
				continue;
			}
			Double angle = (double) i * Math.PI / 180;
			Integer lineLen = getLineLength(i);
			Point endPoint = getPointWithRadius(_radius, angle);
			Point startPoint = getPointWithRadius(_radius - lineLen, angle);
			canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y,
					pen);
		}
		canvas.drawCircle(_center.x, _center.y, _radius, pen);
	}

	void drawOrientationLines(Canvas canvas) {
		Paint pen = getPaint();
		Point start;
		Point end;

		// A negative radius mirrors the point through the centre. Each axis is therefore drawn as
		// two segments, each starting three long-tick lengths inside the circle and heading toward
		// the centre. This leaves a gap of 2.5 lengths each side of the centre on the vertical
		// axis and 2 on the horizontal one.
		start = getPointWithRadius(_radius  * (-1) + getC_45_DegreeLen() * 3, 0.0);
		end = getPointWithRadius(getC_45_DegreeLen() *(-1) * 2.5f, 0.0);
		canvas.drawLine(start.x, start.y, end.x, end.y, pen);
		start = getPointWithRadius(_radius  - getC_45_DegreeLen() * 3, 0.0);
		end = getPointWithRadius(getC_45_DegreeLen() * 2.5f, 0.0);
		canvas.drawLine(start.x, start.y, end.x, end.y, pen);

		start = getPointWithRadius(_radius  * (-1) + getC_45_DegreeLen() * 3, Math.PI / 2);
		end = getPointWithRadius(getC_45_DegreeLen() *(-1) * 2.0f, Math.PI / 2);
		canvas.drawLine(start.x, start.y, end.x, end.y, pen);
		start = getPointWithRadius(getC_45_DegreeLen() * 2f, Math.PI / 2);
		end = getPointWithRadius(_radius  - getC_45_DegreeLen() * 3, Math.PI / 2);
		canvas.drawLine(start.x, start.y, end.x, end.y, pen);
	}

	private void initScaleText() {
		Resources res = getContext().getResources();
		// Sixteen compass points in clockwise order starting at north. drawScaleText places entry
		// i at i * 22.5 degrees, so the order must not change. The four main directions use the
		// largest font, the intercardinals the medium one and the rest the small one.
		_scaleText = new Pair[] { new Pair<>(res.getText(R.string.N), getC_FontSize()), new Pair<>(res.getText(R.string.NNO), getC_FontSizeSmall())
				, new Pair<>(res.getText(R.string.NO), getC_FontSizeMedium()), new Pair<>(res.getText(R.string.ONO), getC_FontSizeSmall())
				, new Pair<>(res.getText(R.string.O), getC_FontSize()), new Pair<>(res.getText(R.string.OSO), getC_FontSizeSmall())
				, new Pair<>(res.getText(R.string.SO), getC_FontSizeMedium()), new Pair<>(res.getText(R.string.SSO), getC_FontSizeSmall())
				, new Pair<>(res.getText(R.string.S), getC_FontSize()), new Pair<>(res.getText(R.string.SSW), getC_FontSizeSmall())
				, new Pair<>(res.getText(R.string.SW), getC_FontSizeMedium()), new Pair<>(res.getText(R.string.WSW), getC_FontSizeSmall())
				, new Pair<>(res.getText(R.string.W), getC_FontSize()), new Pair<>(res.getText(R.string.WNW), getC_FontSizeSmall())
				, new Pair<>(res.getText(R.string.NW), getC_FontSizeMedium()), new Pair<>(res.getText(R.string.NNW), getC_FontSizeSmall()) };
	}

	void drawScaleText(Canvas canvas) {
		for (int i = 0; i < getScaleText().length; ++i) {
			Integer fontSize = getScaleText()[i].second;
			drawTextWithRadiusOnAngle(canvas, getScaleText()[i].first,
					_radius + C_TextAbstand, i * 22.5, fontSize,false);
		}
		
		// Numbers 0 to 340 in 20-degree steps; a label for 360 would overlap 0.
		for (int i = 0; i < 18 ; i++){
			Double head = i * 20.0;
			drawTextWithRadiusOnAngle(canvas, String.format("%.0f",head)
					, _innerRadius - C_TextAbstand, head, this.getC_FontSizeNumbers(), true);
		}
	}

	private void drawTextWithRadiusOnAngle(Canvas canvas, String text,
			Float radius, Double angle, Integer fontSize, boolean bDown) {
		Paint paint = getPaint();
		paint.setTypeface(Typeface.create("Roboto", Typeface.NORMAL));
		paint.setTextSize(fontSize);
		paint.setStyle(Style.FILL);
		Rect tightTextBounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), tightTextBounds);
		Integer textWidth = tightTextBounds.width();
		Integer textHeight = tightTextBounds.height();
		Float upOffset = 0f;
		Float leftOffset = 0f;
		// Canvas text is positioned by its baseline, so downward text is shifted by its own height
		// to sit below the given radius instead of above it.
		if (bDown)
			upOffset = (float) (tightTextBounds.height());
		Float leftTextPos = _center.x - textWidth / 2f + leftOffset;
		Float topTextPos = _center.y - radius + upOffset;
		
		canvas.save();
		// Text is laid out as if at the top of the circle, and the canvas is then rotated
		// clockwise about the centre; rotate takes degrees, unlike the radians used for the ticks.
		canvas.rotate(angle.floatValue(), _center.x, _center.y);
		canvas.drawText(text, leftTextPos, topTextPos, paint);
		canvas.restore();
	}

	private int getLineLength(Integer i) {
		// Längerer Strich alle 10 Grad
		if (i % 10 == 0)
			return getC_45_DegreeLen();

		// Strich für Gradzahl
		return getC_DegreeLen();
	}

	/**
	 * 
	 * @param radius
	 *            Radius
	 * @param angle
	 *            Winkel
	 * @return Punkt im Abstand zu Center mit Winkel
	 */
	private Point getPointWithRadius(Double radius, Double angle) {
		Point pt = new Point();
		// Angle 0 points up and increases clockwise; y subtracts the cosine because screen y grows
		// downward. Radius 100 at PI/2 gives (cx + 100, cy).
		pt.x = (int) (_center.x + radius * Math.sin(angle));
		pt.y = (int) (_center.y - radius * Math.cos(angle));
		return pt;
	}

	private Point getPointWithRadius(Float radius, Double angle) {
		return getPointWithRadius(radius.doubleValue(), angle);
	}

	public Float getRadius() {
		return _radius;
	}
	
	public Float getInnerRadius() {
		return _innerRadius;
	}
	
	public Integer getC_45_DegreeLen() {
		return (int) (C_45_DegreeLen * _screenSizeFactor);
	}

	public int getC_DegreeLen() {
		return (int) (C_DegreeLen * _screenSizeFactor);
	}

	public int getC_FontSize() {
		// With font factor 1.8: 24 * 1.8 * 1.5 = 64.8, truncated to 64. The other sizes come out
		// as 27 for small, 42 for medium and 32 for numbers.
		return (int) (C_FontSize * _fontSizeFactor * 1.5f);
	}

	public int getC_FontSizeSmall() {
		return (int) (C_FontSizeSmall * _fontSizeFactor);
	}
	
	public int getC_FontSizeMedium() {
		return (int) (C_FontSizeMedium * _fontSizeFactor * 1.3f);
	}
	
	public int getC_FontSizeNumbers() {
		return (int) (C_FontSizeMedium * _fontSizeFactor);
	}

	public int getRadiusOffset() {
		// 45 * factor / 1.5, for example 60 pixels at factor 2. This is the space between the
		// circle and the edge of the drawing area, where the outer labels are drawn.
		return (int) (RADIUS_OFFSET * _screenSizeFactor / 1.5f);
	}

	public Pair<String, Integer>[] getScaleText() {
		return _scaleText;
	}

	public ScaleView(Context context) {
		super(context);
		// Builds the label table with the default factors of 1.0; updateScreenSizeFactor rebuilds
		// it once the view has a size.
		initScaleText();
	}

	public ScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScaleText();
	}

	public ScaleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScaleText();
	}

	public ScaleView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initScaleText();
	}

}
