/*
 * Abstract compass layout that owns the FinderModel link and a ScaleView, leaving the map view to
 * subclasses. createChildViews adds the subclass's map view and then the scale view, and init
 * registers this view with the model and looks the scale view up by id. Zoom, radius and label
 * queries go to the scale view, with neutral defaults when it is absent. Clicks on the scale view
 * call onMapChange.
 */
package de.renbedex.kompasslib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;

import de.renbedex.kompasslib.exeptions.NotInitializesException;
import de.renbedex.kompasslib.layouts.RoundedLayout;
import de.renbedex.kompasslib.model.FinderModel;
import de.renbedex.kompasslib.model.IModelChangeListener;

public abstract class CompassViewBase extends RoundedLayout implements IModelChangeListener, ICompassView {
    /**
     * Set by init; subclasses read it when forwarding model changes.
     */
    protected FinderModel _model;
    protected ScaleView _scaleView;
    /**
     * Shared with subclasses, which call it from onMapChange before switching map type.
     */
    OnMapChanged _mapChangeListener = null;

    public CompassViewBase(Context context) {
        super(context);
    }
    public CompassViewBase(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public CompassViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    protected LatLng _currentPosition;


    @Override
    public void init(Object mapView, FinderModel model) throws NotInitializesException {
        // Registering makes this view receive the model's change callbacks from then on; the
        // lookup by id finds the scale view only if createChildViews has already added it,
        // otherwise _scaleView becomes null.
        _model = model; //Todo Check correct place
        model.registerModelChangeListener(this);
        _scaleView = findViewById(_scaleViewRessource);
    }

    @Override
    public Pair<String,Integer>[] getScaleText() {
        if (_scaleView != null) {
            return _scaleView.getScaleText();
        }
        // Empty array, not null, when there is no scale view yet.
        return new Pair[]{};
    }

    @Override
    public Float getZoom() {
        return super.getZoom();
    }

    /**
     * The base layout's zoom is always set; the scale view and the redraw only follow once the
     * scale view exists.
     */
    @Override
    public void setZoom(float zoom) {
        super.setZoom(zoom);
        if (_scaleView !=null){
           _scaleView.setZoom(zoom);
           invalidate();
        }
    }


    @Override
    public Float getRadius() {
        if (_scaleView != null)
        {
            return _scaleView.getRadius();
        }
        return 0f;
    }

    @Override
    public Float getInnerRadius() {
        if (_scaleView != null)
        {
            return _scaleView.getInnerRadius();
        }
        return 0f;
    }

    @Override
    public void createChildViews() {
        // Map first, scale second, so the scale view ends up above the map.
        createMapView();
        createScaleView();
    }

    public void setOnMapChangeListener(OnMapChanged listeners){
        this._mapChangeListener = listeners;
    }

    abstract protected Object createMapView();

    /**
     * View id used both when creating the scale view and when init looks it up again.
     */
    protected Integer _scaleViewRessource = 999; // $$ bad, Magic Numbers
    protected ScaleView createScaleView()
    {
        _scaleView = new ScaleView(this.getContext());
        _scaleView.setId(_scaleViewRessource);
        this.addView(_scaleView);
        ViewGroup.LayoutParams params = _scaleView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        _scaleView.setClickable(true);
        // Every tap on the scale view goes to onMapChange, which subclasses implement to switch
        // map types.
        _scaleView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                onMapChange(view);
            }
        });
        return _scaleView;
    }

}
