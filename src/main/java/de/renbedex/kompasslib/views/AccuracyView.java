/*
 * Draws a translucent blue pie wedge pointing straight up, whose width reflects the accuracy
 * reported by a FinderModel. Accuracy changes from the model set the sweep angle and visibility,
 * and onDraw paints the wedge into _boundingRect. Size and zoom changes recompute that rect as a
 * box scaled by the zoom factor and centred in the view. On attach the view checks for a
 * CompassView parent.
 */
package de.renbedex.kompasslib.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import de.renbedex.kompasslib.model.FinderModel;
import de.renbedex.kompasslib.model.IModelChangeListener;
import de.renbedex.kompasslib.model.ModelChangeObservable;

public class AccuracyView extends androidx.appcompat.widget.AppCompatImageView implements IModelChangeListener {
    /**
     * Sweep of the wedge in degrees; 10 until the first accuracy change arrives.
     */
    Integer _angle = 10;
    /**
     * Fraction of the view's width and height that the wedge's centred bounding box covers.
     */
    float _zoom = 1f;

    public AccuracyView(Context context) {
        super(context);
    }

    public AccuracyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccuracyView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    CompassView _compassView;
    RectF _boundingRect = new RectF(0,0,0,0);

    @Override
    protected void onAttachedToWindow(){
        super.onAttachedToWindow();

        // Seeds the rect with the full view size; onSizeChanged overwrites it with the zoomed box
        // once a size is known.
        if (getParent() instanceof CompassView){
            this._compassView = (CompassView)getParent();
            _boundingRect.left = 0;
            _boundingRect.top = 0;
            _boundingRect.right = getWidth();
            _boundingRect.bottom = getHeight();

        }
    }

    /**
     * Alpha 80 of 255 gives a see-through blue; FILL_AND_STROKE with anti-aliasing smooths the
     * wedge edges.
     */
    Paint getPaint(){
        Paint p = new Paint();
        p.setARGB(80, 0, 0, 255);
        p.setStyle(Paint.Style.FILL_AND_STROKE);
        p.setAntiAlias(true);
        return p;
    }
    protected void drawArc(Canvas canvas){
        Paint p = getPaint();

        // Canvas angles run clockwise from three o'clock, so 270 is straight up; with _angle 16
        // the wedge spans 262 to 278 degrees, and useCenter true closes it into a pie slice.
        // Integer division rounds odd angles down: an angle of 15 starts at 263.
        canvas.drawArc(_boundingRect, 270 - _angle / 2, _angle, true, p);

    }
    @Override
    protected void onDraw(Canvas canvas){

        super.onDraw(canvas);

        drawArc(canvas);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh){
        super.onSizeChanged(width, height, oldw, oldh);
        updateSize(width, height);
    }

    /**
     * Shrinks the box by the zoom factor and centres it: w=h=200 with zoom 0.5 gives a 100 by 100
     * box at offset 50, i.e. rect (50, 50, 150, 150).
     */
    protected void updateSize(int w, int h){
        int cviewWidth = (int)(w * getZoom());
        int cviewHeight = (int)(h * getZoom());

        int x = (w - cviewWidth) / 2;
        int y = (h- cviewHeight) / 2;

        this._boundingRect.left = x;
        this._boundingRect.top = y;
        this._boundingRect.right = cviewWidth + x;
        this._boundingRect.bottom = cviewHeight + y;
    }

    public float getZoom() {
        return _zoom;
    }

    /**
     * Recomputes the box from the current size before invalidate, so the next draw uses it.
     */
    public void setZoom(float zoom) {
        this._zoom = zoom;
        updateSize(getWidth(), getHeight());
        invalidate();
    }

    @Override
    public void onModelChanged(ModelChangeObservable model, ModelChangeObservable.WhatHasChanged flags) {
        // Only Accuracy changes matter here. The cast throws ClassCastException for any other
        // model type; a null model passes the cast and is stopped by the check.
        if (flags == ModelChangeObservable.WhatHasChanged.Accuracy )
        {
            FinderModel finderModel = (FinderModel) model;
            if (finderModel !=null){
                // Better accuracy gives a narrower wedge: high 16 degrees, medium 60, any other
                // unlisted value 40, while unreliable, low or no-contact states hide the view with
                // a zero sweep.
                switch (finderModel.getAccuracy()){
                    case UNRELIABLE:
                    case ACCURACY_LOW:
                    case NO_CONTACT:
                        _angle = 0;
                        setVisibility(INVISIBLE);
                        break;
                    case ACCURACY_HIGH:
                        _angle = 16;
                        setVisibility(VISIBLE);
                        break;
                    case ACCURACY_MEDIUM:
                        _angle =60;
                        setVisibility(VISIBLE);
                        break;
                    default:
                        _angle = 40;
                        setVisibility(VISIBLE);
                        break;

                }
                this.invalidate();
            }
        }

    }
}
