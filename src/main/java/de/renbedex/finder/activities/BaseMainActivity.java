/*
 * Adds to the compass base activity a heading label and latitude and longitude labels, all
 * refreshed whenever the base class reports a magnetic change. setContentView is overridden so
 * each layout load also runs initWidgeds, which binds the heading label, so layouts used here need
 * currentHeading, comapssView, txtPosLat and txtPosLon. Coordinates are shown as decimal degrees
 * for KoordinatenType.GPS, otherwise through GMS with a hemisphere letter.
 */
package de.renbedex.finder.activities;

import android.widget.TextView;

import de.renbedex.finder.KoordinatenType;
import de.renbedex.kompass.R;
import de.renbedex.kompasslib.activities.BaseKompassActivity;
import de.renbedex.kompasslib.globals.GMS;

import java.text.DecimalFormat;

public class BaseMainActivity extends BaseKompassActivity {

    TextView _txtCurrentHeading;

    protected KoordinatenType _koordinatenTyp = KoordinatenType.GMS;

    @Override
    protected void onMagneticPositionChanged() {
        super.onMagneticPositionChanged();
        // Shows the noise-reduced azimuth followed by a degree sign.
        _txtCurrentHeading.setText(_model.getLastMeasuredAzimuthNoiseReduced() + "\u00b0");

        updatePositionLables();
    }

    protected void updatePositionLables() {

        TextView labelLat = findViewById(R.id.txtPosLat);
        TextView labelLon = findViewById(R.id.txtPosLon);

        // At least one integer digit and exactly five decimals, for example 48.1371234 becomes
        // "48.13712" and -11.5 becomes "-11.50000".
        DecimalFormat df = new DecimalFormat("##0.00000");

        if(_koordinatenTyp == KoordinatenType.GPS) {

            labelLat.setText(df.format(_model.getPosition().getLatitude()));
            labelLon.setText(df.format(_model.getPosition().getLongitude()));

        } else {

            // The hemisphere letter comes from the sign, so exactly 0 is shown as N or O.
            String eastWestTag = this.getString(_model.getPosition().getLongitude() < 0 ? R.string.W : R.string.O);
            String northSouthTag = this.getString(_model.getPosition().getLatitude() < 0 ? R.string.S : R.string.N);

            GMS gmsLat = new GMS(_model.getPosition().getLatitude());
            GMS gmsLon = new GMS(_model.getPosition().getLongitude());


            labelLat.setText(gmsLat.toString() + northSouthTag);
            labelLon.setText(gmsLon.toString() + eastWestTag);
        }
    }


    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        _txtCurrentHeading.setTextColor(color);
    }

    @Override
    protected void initWidgeds(int compassViewId) {
        super.initWidgeds(compassViewId);
        _txtCurrentHeading = this.findViewById(R.id.currentHeading);
    }

    @Override
    public void setContentView(int layoutResID) {
       super.setContentView(layoutResID);
        // Runs after super.setContentView so the views it looks up already exist.
        initWidgeds(R.id.comapssView);
    }
}
