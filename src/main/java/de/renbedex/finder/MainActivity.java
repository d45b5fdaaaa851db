/*
 * Runs the main compass screen. onCreate reads the store flavour from manifest meta-data, picks
 * the matching layout and ad banner, binds the views and then wires the touch listeners, in that
 * order, because every later step uses the bound fields. After that the screen is driven by model
 * callbacks from the base class, all reading the shared _model. Magnetic changes update a
 * direction name, accuracy changes play the calibration-hint animations, and GPS position changes
 * start a what3words lookup on its own thread, a Nominatim reverse-geocode through Volley, and an
 * altitude update. The share button passes a map link, the shown address and the raw coordinates
 * to the share screen.
 */
package de.renbedex.finder;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.maps.GoogleMap;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.banner.BannerView;
import com.what3words.javawrapper.What3WordsV3;
import com.what3words.javawrapper.request.Coordinates;
import com.what3words.javawrapper.response.ConvertTo3WA;

import de.renbedex.finder.activities.ActivityShare;
import de.renbedex.finder.activities.BaseMainActivity;
import de.renbedex.finder.globals.StoreType;
import de.renbedex.finder.helper.QRCodeHelper;
import de.renbedex.kompass.R;
import de.renbedex.kompasslib.globals.Accuracy;
import de.renbedex.kompasslib.layouts.RoundedLayout;
import de.renbedex.kompasslib.model.ModelChangeObservable;
import de.renbedex.kompasslib.position.GPSPosition;
import de.renbedex.kompasslib.views.AccuracyView;
import de.renbedex.kompasslib.views.CompassViewBase;
import de.renbedex.kompasslib.views.ICompassView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseMainActivity {


    //region VARIABLES

    public static final String TAG = AppController.class.getSimpleName();

    /**
     * Compass view. Its scale text supplies the direction names, and its zoom and map zoom are
     * driven from here.
     */
    private ICompassView _compass;

    /**
     * Built in onCreate and used only from the background thread started in onModelChanged.
     */
    private What3WordsV3 _w3wApi;

    private ImageView _imageHelp;
    private ImageView _imageShare;

    private TextView _txtPosLat;
    private TextView _txtPosLon;
    private TextView _txtPosLatLable;
    private TextView _txtPosLonLabel;
    private TextView _txtCalibrateText;
    /**
     * May be null, since setupListeners checks for it before hiding and registering it.
     */
    AccuracyView _accuracyView;
    private SeekBar _zoomBar;
    private AdView _mAdView;

    /**
     * Read in onResume. Nothing in this class sets it to false, so the calibration hint is shown
     * on every resume.
     */
    private Boolean _showHint = true;
    /**
     * Keys under which showShareActivity puts the link, the address text and the two coordinates
     * into the share intent.
     */
    public static String EXTRA_MESSAGE_POSITION = "Position";
    public static String EXTRA_MESSAGE_POSITION_ADRESS = "PositionAdrewsse";
    public static String EXTRA_MESSAGE_POSITION_LONG = "PositionLongitude";
    public static String EXTRA_MESSAGE_POSITION_LAT = "PositionLatitude";

    private LinearLayout l;



    //endregion

    //region VIEWER
    public StoreType getStoreType() {
        // Reads the manifest meta-data key StoreType and passes Goolge's own name as the default,
        // so a missing key maps to Goolge. The result is not cached: onCreate and
        // createPositionLink look it up again each time.
        ApplicationInfo ai;
        try {
            ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            return StoreType.toStoreType(ai.metaData.getString("StoreType", StoreType.Goolge.toString()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // When the package lookup fails, the Google layout, ads and map links are used.
            return StoreType.Goolge;
        }

    }
    //endregion

    //region LISTNERS
    View.OnTouchListener onHelpTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN opens the help page, so one tap opens it once.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The path part comes from a string resource, so each translation can point at its
                // own help page.
                String url = "http://www.compass-help.example/" + getResources().getText(R.string.help_path);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }

            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs.
            return false;
        }
    };

    View.OnTouchListener onShareTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                showShareActivity();
            }
            return false;
        }
    };

    View.OnTouchListener onPositionTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Animates the parent's backgroundColor through three keyframes, white to light
                // grey and back to white, so the whole row flashes rather than the single text
                // view.
                ObjectAnimator anim = ObjectAnimator.ofInt(v.getParent(), "backgroundColor", Color.WHITE, Color.LTGRAY, Color.WHITE);
                anim.setDuration(350);
                // Without ArgbEvaluator the packed colour ints would be interpolated as plain
                // integers, giving wrong intermediate colours.
                anim.setEvaluator(new ArgbEvaluator());
                // With a repeat count of 0 the reverse mode never applies; the return to white
                // comes from the third keyframe.
                anim.setRepeatMode(ValueAnimator.REVERSE);
                anim.setRepeatCount(0);
                anim.start();
                // Flips between the two display modes on every tap, so two taps restore the
                // original format.
                if (_koordinatenTyp == KoordinatenType.GPS) {
                    _koordinatenTyp = KoordinatenType.GMS;
                } else {
                    _koordinatenTyp = KoordinatenType.GPS;
                }
                updatePositionLables();
            }
            return false;
        }
    };

    View.OnTouchListener onShowCalibrationTextTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN opens the video, so one tap opens it once.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                showCalibrationVideo();
            }
            // Unlike the other listeners this one consumes the event by returning true.
            return true;
        }
    };

    /**
     * Initialises the HMS ads SDK, then adds a 360x57 banner to adFrame and starts loading it. The
     * listener attached afterwards only writes log lines for each ad event.
     */
    void loadHuaweiAd() {
        HwAds.init(this);
        FrameLayout layout = findViewById(R.id.adFrame);
        BannerView bannerView = new BannerView(this);
        bannerView.setAdId("YOUR_HUAWEI_AD_ID");
        bannerView.setBannerAdSize(BannerAdSize.BANNER_SIZE_360_57);
        AdParam adParam = new AdParam.Builder().build();
        layout.addView(bannerView);
        bannerView.loadAd(adParam);

        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i("Huawei AD", "onAdLoaded");
            }

            @Override
            public void onAdFailed(int i) {
                Log.i("Huawei AD", "onAdFailed");
            }

            @Override
            public void onAdOpened() {
                Log.i("Huawei AD", "onAdOpened");
            }

            @Override
            public void onAdClicked() {
                Log.i("Huawei AD", "onAdClicked");
            }

            @Override
            public void onAdLeave() {
                Log.i("Huawei AD", "onAdLeave");
            }

            @Override
            public void onAdClosed() {
                Log.i("Huawei AD", "onAdClosed");
            }
        });
    }
    //endregion

    //region INIT
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The store type chooses both the layout file and the ad network, so the views that
        // initWidgeds looks up must exist in both layouts.
        super.onCreate(savedInstanceState);
        switch (getStoreType()) {

            // default shares the Google branch, so any unrecognised store value gets the Google
            // layout and AdMob.
            case Goolge:
            default:
                setContentView(R.layout.activity_main);

                //GOOGLE
                MobileAds.initialize(getApplicationContext());
                AdRequest adRequest = new AdRequest.Builder().build();
                // Start loading the ad in the background.
                _mAdView = findViewById(R.id.adView);
                // _mAdView is assigned only in this branch and stays null under Huawei.
                _mAdView.loadAd(adRequest);
                break;

            case Huawei:
                setContentView(R.layout.activity_main_huawei);
                loadHuaweiAd();
                break;
        }





        // Must follow setContentView, because findViewById searches only the inflated layout, and
        // everything below uses the fields it fills.
        initWidgeds();
        // An empty VmPolicy enables no detections, so VM-level StrictMode checks are off from here
        // on.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // The API's base URL is a setting, so a run or test can point it at a local server.
        _w3wApi = new What3WordsV3("YOUR_W3W_API_KEY", System.getProperty("kompass.w3w.url", "https://api.what3words.com/v3/"));

        // Fills in the direction text once at start-up from the model's current azimuth, before
        // any sensor callback arrives.
        onMagneticPositionChanged();

        // Set before the change listener is attached, so this initial 17 does not reach
        // _compass.setMapZoom.
        _zoomBar.setProgress(17);
        _zoomBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                System.out.println(progress);
                // The raw seek bar progress is passed straight through as the map zoom level.
                _compass.setMapZoom(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Only the Google layout reacts to map-type changes: a hybrid map gets black text and any
        // other type white. Under Huawei the text is always black.
        if (getStoreType() == StoreType.Goolge) {
            _compass.setOnMapChangeListener(new ICompassView.OnMapChanged() {
                @Override
                public void onClick(CompassViewBase view) {
                    if (_compass.getMapType() == GoogleMap.MAP_TYPE_HYBRID) {
                        setTextColor(Color.BLACK);
                    } else {
                        setTextColor(Color.WHITE);
                    }
                }
            });
        } else {
            setTextColor(Color.BLACK);
        }

        setupListeners();
    }

    protected void setupListeners() {

        _imageHelp.setOnTouchListener(onHelpTouchListener);
        _imageShare.setOnTouchListener(onShareTouchListener);


        // All four position views share one listener, so tapping either a label or a value toggles
        // the format.
        _txtPosLatLable.setOnTouchListener(onPositionTouch);
        _txtPosLat.setOnTouchListener(onPositionTouch);
        _txtPosLon.setOnTouchListener(onPositionTouch);
        _txtPosLonLabel.setOnTouchListener(onPositionTouch);

        _txtCalibrateText.setOnTouchListener(onShowCalibrationTextTouch);

        // The accuracy view is optional. It starts hidden and is registered so it receives the
        // model's change notifications.
        if (_accuracyView != null) {
            _accuracyView.setVisibility(View.INVISIBLE);
            _model.registerModelChangeListener(_accuracyView);
        }



    }

    protected void initWidgeds() {
        _zoomBar = findViewById(R.id.zoomBar);
        _compass = findViewById(R.id.comapssView);
        _imageHelp = findViewById(R.id.imageHelp);
        _imageShare = findViewById(R.id.imageShare);
        _txtPosLat = findViewById(R.id.txtPosLat);
        _txtPosLatLable = findViewById(R.id.txtPosLatLabel);
        _txtPosLon = findViewById(R.id.txtPosLon);
        _txtPosLonLabel = findViewById(R.id.txtPosLonLabel);
        _txtCalibrateText = findViewById(R.id.txtCalibrate);
        _accuracyView = findViewById(R.id.idAccuracyView);

    }
    //endregion

    //region COMMANDS
    String createPositionLink() {
        // German symbols with the decimal separator forced to '.' keep the link free of commas
        // whatever the device locale is. The pattern always prints seven fraction digits, so
        // 48.1371 becomes 48.1371000 and -11.5 becomes -11.5000000.
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.GERMAN);
        otherSymbols.setDecimalSeparator('.');
        DecimalFormat format = new DecimalFormat("#.0000000", otherSymbols);
        GPSPosition position = _model.getPosition();
        // Huawei builds get an OpenStreetMap marker link using mlat and mlon; all others get a
        // Google Maps query of the form q=lat,lon.
        if (getStoreType() == StoreType.Huawei) {
            return "https://www.openstreetmap.org/?mlat=" + format.format(position.getLatitude()) + "&mlon=" + format.format(position.getLongitude());
        } else
            return "http://maps.google.com?q=" + format.format(position.getLatitude()) + "," + format.format(position.getLongitude());
    }

    /**
     * Builds a QR bitmap of the link through QRCodeHelper's chained setters, with error correction
     * level Q (about a quarter of the code words recoverable) and a margin of 2.
     */
    Bitmap createQRCodeBitmap(String link) {
        return QRCodeHelper
                .newInstance(getApplicationContext())
                .setContent(link)
                .setErrorCorrectionLevel(ErrorCorrectionLevel.Q)
                .setMargin(2)
                .getQRCOde();
    }

    void showShareActivity() {
        // The address is whatever the last reverse-geocode wrote into this view, so it can be
        // empty before the first reply.
        TextView txtAddress = findViewById(R.id.idAdress);
        Intent intent = new Intent(this, ActivityShare.class);
        intent.putExtra(EXTRA_MESSAGE_POSITION, createPositionLink());
        intent.putExtra(EXTRA_MESSAGE_POSITION_ADRESS, txtAddress.getText());
        intent.putExtra(EXTRA_MESSAGE_POSITION_LAT, _model.getPosition().getLatitude());
        intent.putExtra(EXTRA_MESSAGE_POSITION_LONG, _model.getPosition().getLongitude());
        // A negative request code makes startActivityForResult behave like startActivity, so no
        // result is ever delivered back here.
        startActivityForResult(intent, -1);
    }

    void showCalibrationVideo() {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/fBHGQth46kw"));
        startActivity(i);
    }
    //endregion

    //region EVENTS
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        RoundedLayout txtCalibrationHint = findViewById(R.id.hintToCalibrate);

        // Without a magnetometer the hint's text is replaced with the no-sensor message, and the
        // timer below is skipped, so that message stays on screen.
        if (!getHasMagnetometer()) {
            TextView sensorHint = findViewById(R.id.calibrateHintAfterResume);
            sensorHint.setText(R.string.no_magnetic_compass_sensor);
        }

        if (_showHint) {
            txtCalibrationHint.setVisibility(View.VISIBLE);
            // The hint is hidden after 3 seconds only when a magnetometer exists. Without one, it
            // stays visible. The task runs on the Timer's own thread, so it posts the view change
            // back to the UI thread, and cancels the Timer so that thread ends.
            if (getHasMagnetometer()) {
                Timer myTimer = new Timer();
                myTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Cancelling from inside the task is allowed and lets the Timer's thread
                        // finish after this single run.
                        myTimer.cancel();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // The view is looked up again here instead of reusing the one from
                                // onResume.
                                RoundedLayout txtCalibrationHint = findViewById(R.id.hintToCalibrate);
                                txtCalibrationHint.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                }, 3000);
            }
        }
    }


    /**
     * Resets the label to the default calibrate text and hides the hint before branching. With
     * onResume true the hint is always shown, whatever the accuracy. Otherwise HIGH hides it with
     * orange text, MEDIUM shows it with the medium text in blue, and every other value shows it
     * with red text.
     */
    public void doCalibrationAnimation(boolean onResume, Accuracy accuracy) {
        ViewGroup calibrateView = findViewById(R.id.calibrateView);
        TextView calibrate = findViewById(R.id.txtCalibrate);
        calibrate.setText(R.string.calibrate);
        // On the show path, the view becomes visible again when the animation starts.
        calibrateView.setVisibility(View.INVISIBLE);


        if (onResume) {
            showCalibationHint(accuracy, calibrateView);
        } else {
            switch (accuracy) {
                // HIGH is the only value that reveals the direction text, the w3w text and the
                // needle again.
                case ACCURACY_HIGH:
                    hideCalibationHint(accuracy, calibrateView);
                    Log.d("doCalibrationAnimation", accuracy.toString());
                    calibrate.setTextColor(getResources().getColor(android.R.color.holo_orange_dark));
                    break;

                case ACCURACY_MEDIUM:
                    calibrate.setText(R.string.calibrate_medium);
                    calibrate.setTextColor(getResources().getColor(android.R.color.holo_blue_dark));
                    showCalibationHint(accuracy, calibrateView);
                    Log.d("doCalibrationAnimation", accuracy.toString());
                    break;

                default:
                    calibrate.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                    calibrate.setText(R.string.calibrate);
                    showCalibationHint(accuracy, calibrateView);
                    Log.d("doCalibrationAnimation", accuracy.toString());
                    break;
            }
        }
    }


    @Override
    protected void onAccuracyChanged() {
        // The try block means a failure while reading the accuracy or animating is logged rather
        // than crashing the activity.
        super.onAccuracyChanged();

        try {
            Accuracy accuracy = _model.getAccuracy();

            // false selects the branch driven by accuracy, so a HIGH reading can hide the hint.
            doCalibrationAnimation(false, accuracy);

        } catch (Exception exc) {
            Log.e("onAccuracyChanged", "error", exc);
        }
    }

    @Override
    protected void onMagneticPositionChanged() {
        super.onMagneticPositionChanged();
        // direction text for the current azimuth
        Double azimuth = _model.getLastMeasuredAzimuthNoiseReduced().doubleValue();
        // Splits the circle into 22.5° sectors centred on each name: adding half a sector (11.25)
        // before dividing makes 0° to 11.24° fall into sector 0. The azimuth is truncated to an
        // int first, so 100.9° is treated as 100°, giving 111.25 / 22.5 ≈ 4.94 and sector 4.
        Double azimuthCorrected = azimuth.intValue() + 11.25;
        Double sectorIndex = azimuthCorrected / 22.5;

        // Indices that reach the table length, or are negative, fall back to sector 0. With a
        // 16-entry table, 350° gives 361.25 / 22.5 ≈ 16.06, so index 16 wraps to 0.
        if (sectorIndex.intValue() >= _compass.getScaleText().length || (sectorIndex < 0))
            sectorIndex = 0.0;
        // first is the display text of the pair stored at that sector.
        String dir = _compass.getScaleText()[sectorIndex.intValue()].first;

        TextView txtDirection = findViewById(R.id.txtDirection);
        txtDirection.setText(dir);

    }

    /**
     * Compares each element's string form with value. A JSONException while reading an element
     * ends the search with false rather than skipping that element.
     */
    @Deprecated
    private boolean isInJSONArray(JSONArray jarray, String value) {
        for (int i = 0; i < jarray.length(); i++) {
            try {
                String s = jarray.get(i).toString();

                if (s.equals(value)) return true;
            } catch (JSONException je) {
                return false;
            }
        }
        return false;
    }

    @Deprecated
    private void streetAdress(Double longitude, Double latitude) throws MalformedURLException {
        // Runs the HTTP request and JSON parsing in doInBackground; onPostExecute then writes the
        // result to the address view on the UI thread.
        AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... URLs) {
                // The address types in order of preference. The outer loop runs over types, so
                // preference wins over result order.
                String[] addrtypes = {"street_address", "route", "administrative_area_level_3", "administrative_area_level_2"};
                try {
                    URLConnection urlConnection = (new URL(URLs[0])).openConnection();
                    // Reads the whole body line by line through a 16384-character buffer before
                    // parsing it as one JSON object.
                    BufferedReader rdr = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()), 16384);
                    StringBuffer sb = new StringBuffer();
                    String line;

                    while ((line = rdr.readLine()) != null) {
                        sb.append(line).append("\n");
                    }
                    JSONObject jO = new JSONObject(sb.toString());
                    JSONArray resultsJO = jO.getJSONArray("results");
                    // If result 0 is tagged route and result 1 street_address, result 1 is
                    // returned, because street_address is checked against every result first.
                    for (int addrTypeIdx = 0; addrTypeIdx < addrtypes.length; addrTypeIdx++) {
                        String addrType = addrtypes[addrTypeIdx];
                        for (int resultJOIdx = 0; resultJOIdx < resultsJO.length(); resultJOIdx++) {
                            JSONObject result = resultsJO.getJSONObject(resultJOIdx);
                            if (result.has("types")) {
                                JSONArray typesJA = result.getJSONArray("types");
                                if (isInJSONArray(typesJA, addrType)) {
                                    return result.getString("formatted_address");
                                }
                            }
                        }
                    }
                    resultsJO.toString();
                    return null;
                } catch (JSONException je) {
                    je.printStackTrace();
                } catch (IOException ie) {
                    ie.printStackTrace();
                }
                // IO or JSON errors return null, which onPostExecute writes into the address view.
                return null;
            }

            //args is the result of doInBackground
            @Override
            protected void onPostExecute(String adress) {
                super.onPostExecute(adress);
                TextView txtAdress = findViewById(R.id.idAdress);
                txtAdress.setText(adress);
            }
        };

        // Uses the device locale, so the separator can be a comma, which is why both values are
        // passed through replace(",", ".") below. The pattern prints at least one integer digit
        // and five decimals, so 8.5 becomes 8.50000 either way.
        DecimalFormat cordFormat = new DecimalFormat("##0.00000");
        String lat = cordFormat.format(latitude);
        String lon = cordFormat.format(longitude);


        // The response language follows the system locale's language code.
        String req = String.format("https://maps.googleapis.com/maps/api/geocode/json?latlng=%s,%s&key=YOUR_GOOGLE_API_KEY&language=%s", lat.replace(",", "."), lon.replace(",", "."), Resources.getSystem().getConfiguration().locale.getLanguage());
        task.execute(new URL(req).toString());
    }

    private void streetAdressWithNominatim(Double longitude, Double latitude) {

        // English symbols with '.' as the decimal separator keep the coordinates URL-ready. Five
        // decimals, so 9.2 becomes 9.20000.
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.ENGLISH);
        otherSymbols.setDecimalSeparator('.');
        DecimalFormat cordFormat = new DecimalFormat("##0.00000", otherSymbols);

        String lat = cordFormat.format(latitude);
        String lon = cordFormat.format(longitude);

        // The server's base URL is a setting, so a run or test can point it at a local server.
        String url = System.getProperty("kompass.nominatim.url", "https://nominatim.openstreetmap.org/") + "reverse?" +
                "format=json&" +
                "lat={lat}&" +
                "lon={lon}&" +
                "zoom=18&" +
                "addressdetails=1";

        // Fills the {lat} and {lon} placeholders after the URL is assembled.
        url = url.replace("{lat}", lat.replace(",", ".")).replace("{lon}", lon.replace(",", "."));

        // A GET with no request body. The response handler runs on the UI thread, so it writes the
        // view directly.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getJSONObject throws when the reply has no address object, for
                            // example an error reply; the catch below swallows it and the view
                            // keeps its old text.
                            JSONObject address = response.getJSONObject("address");
                            if (address != null) {
                                // optString returns an empty string for missing keys, so absent
                                // parts drop out through the trim calls below.
                                String number = address.optString("house_number");
                                String road = address.optString("road");
                                String city = address.optString("city");
                                String postCode = address.optString("postcode");

                                String streetAndNumber = (road + " " + number).trim();
                                // The comma is added only when there is a street part. Road
                                // Hauptstraße with no number, postcode 10115 and city Berlin gives
                                // Hauptstraße, 10115 Berlin; with no road it gives 10115 Berlin.
                                if (streetAndNumber.length() > 0) streetAndNumber += ", ";
                                String cityAndPostCode = (postCode + " " + city).trim();
                                TextView txtAdress = findViewById(R.id.idAdress);

                                txtAdress.setText(streetAndNumber + cityAndPostCode);
                            }


                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged, so the address view keeps its previous text.
                VolleyLog.d(TAG, "Error: ");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers sent with every attempt of this request, including a fixed User-Agent
                // string.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "*/*");
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("User-Agent", "com.example.android.kompass");
                return headers;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");
    }

    @Override
    public void onModelChanged(ModelChangeObservable observable, ModelChangeObservable.WhatHasChanged whatHasChanged) {
        // Checks the INTERNET permission on every model change. checkSelfPermission returns
        // PERMISSION_DENIED, which is -1, when the permission is not granted, hence the test for
        // less than 0; 1 is the request code.
        super.onModelChanged(observable, whatHasChanged);
        // request the internet permission if it is missing

        int hasInternetRole = ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET);
        if (hasInternetRole < 0) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.INTERNET}, 1);
        }


        // Only GPS position changes start the network lookups and the altitude update; other
        // change kinds go no further than the base class.
        if (whatHasChanged == ModelChangeObservable.WhatHasChanged.GPSPosition) {
            try {
                // The language code is read on the UI thread before the thread starts, and the
                // runnable captures it.
                String lang = getResources().getString(R.string.w3w);

                Runnable changeW3W = new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // The request runs on the new thread, so waiting for the reply never
                            // blocks the UI thread. The position is read from the model when the
                            // thread runs, which can be newer than the update that started it.
                            ConvertTo3WA result = _w3wApi.convertTo3wa(
                                    new Coordinates(_model.getPosition().getLatitude(), _model.getPosition().getLongitude()))
                                    .language(lang).execute();
                            String words = result.getWords();
                            // A null result leaves the w3w text unchanged.
                            if (words != null) {
                                // views may only be changed on the UI thread
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        TextView txtW3W = findViewById(R.id.txtW3W);
                                        txtW3W.setText("w3w = " + words);
                                    }
                                });
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                // Every GPS update starts its own thread, and nothing orders them, so the text
                // shows whichever reply arrives last.
                Thread tw3wThread = new Thread(changeW3W);
                tw3wThread.start();
            } catch (RuntimeException e) {
                // Catches runtime failures from the resource lookup or from starting the thread,
                // so the address and altitude steps below still run.
                System.out.println(e.getMessage());
            }

            // Longitude comes first, matching the method's parameter order.
            streetAdressWithNominatim(_model.getPosition().getLongitude(), _model.getPosition().getLatitude());

            // altitude
            TextView txtAltitude = findViewById(R.id.txtAltitude);
            TextView txtAltitudeLabel = findViewById(R.id.txtAltitudeLabel);

            // INVISIBLE rather than GONE keeps the altitude row's space in the layout when no
            // altitude is known.
            if (_model.getHasAltitude()) {
                txtAltitude.setVisibility(View.VISIBLE);
                txtAltitudeLabel.setVisibility(View.VISIBLE);
                txtAltitude.setText(_model.getAltitude().toString() + getResources().getString(R.string.meter));
            } else {
                txtAltitude.setVisibility(View.INVISIBLE);
                txtAltitudeLabel.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Plays three animators together: the compass zooms to the accuracy's zoom over 500 ms, the
     * hint fades out in 100 ms, and the accuracy view zooms to a resource-based value over 500 ms.
     * When the set ends, the hint is hidden and the direction text, the w3w text and the needle
     * are shown.
     */
    private void hideCalibationHint(Accuracy accuracy, ViewGroup calibrateView) {
        TextView txtDirection = findViewById(R.id.txtDirection);
        TextView txtW3W = findViewById(R.id.txtW3W);
        ImageView imageNadel = findViewById(R.id.imageSpitze);

        // With a single value, ObjectAnimator starts from the property's current value, read
        // through its getter, and animates to the target.
        ObjectAnimator compassZoomAnimator = ObjectAnimator.ofFloat(_compass, "zoom", accuracy.accuracyZoom().floatValue());
        compassZoomAnimator.setDuration(500);

        ObjectAnimator hintAlphaAnimator = ObjectAnimator.ofFloat(calibrateView, "alpha", 0f);
        hintAlphaAnimator.setDuration(100);

        // ObjectAnimator upper-cases the first letter of the property name, so "Zoom" and "zoom"
        // both reach setZoom.
        ObjectAnimator accuracyZoomAnimator = ObjectAnimator.ofFloat(_accuracyView, "Zoom", accuracy.accuracyZoom(getResources()).floatValue());
        accuracyZoomAnimator.setDuration(500);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(compassZoomAnimator, hintAlphaAnimator, accuracyZoomAnimator);


        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The end listener is the only place these three views become visible again after
                // showCalibationHint hid them.
                calibrateView.setVisibility(View.INVISIBLE);
                txtDirection.setVisibility(View.VISIBLE);
                txtW3W.setVisibility(View.VISIBLE);
                imageNadel.setVisibility(View.VISIBLE);


                Log.d("calibrateView", "hide");
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                Log.d("calibrateView", "Start hide");
            }
        });

        animatorSet.start();
    }

    private void showCalibationHint(Accuracy accuracy, ViewGroup calibrateView) {
        TextView txtDirection = findViewById(R.id.txtDirection);
        TextView txtW3W = findViewById(R.id.txtW3W);
        ImageView imageNadel = findViewById(R.id.imageSpitze);

        // These views are hidden at once rather than animated, so the hint does not overlap them
        // while it fades in.
        txtDirection.setVisibility(View.INVISIBLE);
        txtW3W.setVisibility(View.INVISIBLE);
        imageNadel.setVisibility(View.INVISIBLE);

        ObjectAnimator compassZoomAnimator = ObjectAnimator.ofFloat(_compass, "zoom", accuracy.accuracyZoom().floatValue());
        compassZoomAnimator.setDuration(500);

        // Fades the hint in over 500 ms, alongside the same two zoom animations that
        // hideCalibationHint uses.
        ObjectAnimator hintAlphaAnimator = ObjectAnimator.ofFloat(calibrateView, "alpha", 1f);
        hintAlphaAnimator.setDuration(500);

        ObjectAnimator accuracyZoomAnimator = ObjectAnimator.ofFloat(_accuracyView, "Zoom", accuracy.accuracyZoom(getResources()).floatValue());
        accuracyZoomAnimator.setDuration(500);
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(compassZoomAnimator, hintAlphaAnimator, accuracyZoomAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Log.d("calibrateView", "show");
                calibrateView.setAlpha(1);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // As the set starts, alpha is reset to 0 and the hint made visible, so it appears
                // by fading in. The end listener fixes alpha at 1 as the final state.
                calibrateView.setAlpha(0);
                calibrateView.setVisibility(View.VISIBLE);
                Log.d("calibrateView", "Start show");
            }
        });

        animatorSet.start();
    }
    //endregion


}
