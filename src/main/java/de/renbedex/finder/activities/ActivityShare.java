/*
 * Shows a shared location (taken from the launching intent's extras) on a small map, with its
 * coordinate text, its address text and a QR code of the coordinate text, and lists every app that
 * accepts an ACTION_SEND intent so the user can pick one. The "StoreType" manifest meta-data
 * chooses the map: osmdroid for StoreType.Huawei, otherwise the Google Maps MapView, whose
 * lifecycle callbacks are then forwarded by hand. The checkbox decides whether the QR bitmap is
 * written to the external cache, with its Uri kept in uriQR. The public fields position and uriQR
 * are read by ActivityViewHolder when a target app is tapped.
 */
package de.renbedex.finder.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import de.renbedex.finder.MainActivity;
import de.renbedex.finder.data.SharingTargetAppsAdapter;
import de.renbedex.finder.globals.StoreType;
import de.renbedex.finder.helper.QRCodeHelper;
import de.renbedex.kompass.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Marker;

public class ActivityShare extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Filled by loadShareTargetApps and handed to SharingTargetAppsAdapter as the same list
     * object, so the adapter shows exactly these entries.
     */
    ArrayList<ActivityInfo> activities = new ArrayList<>();

    //Osm components
    org.osmdroid.views.MapView mapViewOSM;
    //GMS components
    GoogleMap gmap;
    //common
    CheckBox chk;
    /**
     * Stays 0.0 if the intent carries no latitude or longitude extra, which puts the marker at
     * 0,0.
     */
    Double latitude = 0.0;
    Double longitude = 0.0;
    /**
     * Used both as the QR content and as the EXTRA_TEXT of the share intent; it is null when the
     * launching intent lacks the extra.
     */
    public String position = "";      //coordinate string
    public String adresse = "";       //adress string
    /**
     * null means no image is attached when sharing.
     */
    public Uri uriQR = null;          //qr image uri
    MapView mapView;
    /**
     * Key under which the Google MapView's own state is nested inside the activity state.
     */
    private static final String MAP_VIEW_BUNDLE_KEY = "MapViewBundleKey";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map set-up chosen further down looks up shareMapViewOSM or shareMapView, so the
        // layout picked here must follow the same StoreType test.
        if (getStoreType() == StoreType.Huawei) {
            setContentView(R.layout.activity_share_huawei);
        } else {
            setContentView(R.layout.activity_share);
        }
        ActionBar actionBar = getSupportActionBar();

        TextView txtPositionLink = findViewById(R.id.txtPositionLink);
        TextView txtAdressLink = findViewById(R.id.txtAdressLink);
        ImageView imgClose = findViewById(R.id.imgClose);
        chk = findViewById(R.id.chkIncludeQRImage);

        // The listener is registered before position is read from the intent, but clicks only
        // arrive after onCreate, so position is set by then; checking rewrites the same cache
        // file, unchecking only drops the Uri.
        chk.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                if (chk.isChecked()) {
                    Bitmap bmp = createQRCodeBitmap(position);
                    uriQR = writeBitmapToCache(bmp);
                }
                else{
                    uriQR = null;
                }
            }
        });


        Intent intent = getIntent();
        position = intent.getStringExtra(MainActivity.EXTRA_MESSAGE_POSITION);
        adresse = intent.getStringExtra(MainActivity.EXTRA_MESSAGE_POSITION_ADRESS);
        latitude = intent.getDoubleExtra(MainActivity.EXTRA_MESSAGE_POSITION_LAT, 0.0);
        longitude = intent.getDoubleExtra(MainActivity.EXTRA_MESSAGE_POSITION_LONG, 0.0);

        imgClose.setOnClickListener(onClose);
        // The Google branch restores MapView state from savedInstanceState and requests the map
        // asynchronously; the osmdroid branch places a marker, and centring happens in onResume.
        if (getStoreType() == StoreType.Huawei) {
            mapInitOSM();
        } else {
            mapInitGoogle(savedInstanceState);
        }

        //create img for qr
        Bitmap bmp = createQRCodeBitmap(position);
        if (chk.isChecked()) {
            uriQR = writeBitmapToCache(bmp);
        }
        else{
            uriQR = null;
        }
        ImageView imgPosition = findViewById(R.id.imgPositionQR);
        txtPositionLink.setText(position);
        txtAdressLink.setText(adresse);
        imgPosition.setImageBitmap(bmp);


        //hide original actionbar
        if (actionBar != null) {
            actionBar.hide();
        }

        // Runs after setContentView, since it looks up the recyclerView in the chosen layout.
        loadShareTargetApps();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The sub-bundle is put into outState before MapView writes into it, so MapView's state
        // ends up under MAP_VIEW_BUNDLE_KEY, where mapInitGoogle reads it back.
        Bundle mapViewBundle = outState.getBundle(MAP_VIEW_BUNDLE_KEY);
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            outState.putBundle(MAP_VIEW_BUNDLE_KEY, mapViewBundle);
        }
        // mapView exists only for the Goolge store type; every other forwarding callback below
        // uses the same guard.
        if (getStoreType() == StoreType.Goolge) {
           mapView.onSaveInstanceState(mapViewBundle);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getStoreType() == StoreType.Goolge) {
            mapView.onResume();
        } else if (getStoreType() == StoreType.Huawei){
            // Each resume re-centres the osmdroid map on the shared point at zoom 16, because
            // mapInitOSM only adds the marker.
            mapViewOSM.onResume();
            GeoPoint gPt = new GeoPoint(latitude, longitude);
            mapViewOSM.getController().setCenter(gPt);
            mapViewOSM.getController().setZoom(16.0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (getStoreType() == StoreType.Goolge) {
            mapView.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (getStoreType() == StoreType.Goolge) {
            mapView.onStop();
        }
    }

    @Override
    protected void onPause() {
        // The map is paused before super.onPause, the reverse of onResume's order.
        if (getStoreType() == StoreType.Goolge) {
            mapView.onPause();
        }else if (getStoreType() == StoreType.Huawei) {
            mapViewOSM.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {if (getStoreType() == StoreType.Goolge) {
        mapView.onDestroy();
    }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (getStoreType() == StoreType.Goolge) {
            mapView.onLowMemory();
        }
    }

    /**
     * Reads the "StoreType" meta-data string of this package, defaulting to the text of
     * StoreType.Goolge when the key is absent, and falls back to StoreType.Goolge if the package
     * cannot be found; each lifecycle callback calls this again.
     */
    public StoreType getStoreType() {
        ApplicationInfo ai;
        try {
            ai = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            String storeType = ai.metaData.getString("StoreType", StoreType.Goolge.toString());
            return StoreType.toStoreType(storeType);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return StoreType.Goolge;
    }

    void loadShareTargetApps() {
        // Flag 0 asks for all activities that handle ACTION_SEND with any MIME type; each match
        // adds one ActivityInfo entry.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("*/*");
        List<ResolveInfo> resList = getPackageManager().queryIntentActivities(shareIntent, 0);
        for (ResolveInfo res : resList) {
            activities.add(res.activityInfo);
            Log.d("AppName", res.activityInfo.name);
        }

        RecyclerView rv = findViewById(R.id.recyclerView);
        // Targets scroll horizontally in one row.
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rv.setLayoutManager(llm);
        rv.setAdapter(new SharingTargetAppsAdapter(activities, this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    void mapInitOSM() {
        final Context context = this.getApplicationContext();
        //create a default sahred preferances
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            Configuration.getInstance().load(context, preferences);
        } catch (Exception e) {
            Log.i("PreferenceManager", "PreferenceManager already loaded");
        }

        //Map
        mapViewOSM = findViewById(R.id.shareMapViewOSM);
        // The anchor is centre-bottom so the pin's tip sits on the shared point.
        mapViewOSM.setTileSource(TileSourceFactory.HIKEBIKEMAP);
        GeoPoint startPoint = new GeoPoint(latitude, longitude);
        //set marker
        Marker startMarker = new Marker(mapViewOSM);
        startMarker.setPosition(startPoint);
        startMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
        mapViewOSM.getOverlays().add(startMarker);
    }

    void mapInitGoogle(Bundle savedInstanceState){
        Bundle mapViewBundle = null;
        // On a first launch savedInstanceState is null and MapView.onCreate gets null; getMapAsync
        // later calls onMapReady on this activity.
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle(MAP_VIEW_BUNDLE_KEY);
        }
        mapView = findViewById(R.id.shareMapView);
        mapView.onCreate(mapViewBundle);
        mapView.getMapAsync(this);
    }

    /**
     * Always writes to the same file name, so each call overwrites the previous QR image; returns
     * a file Uri, or null if opening or writing the file fails; the quality value 90 has no effect
     * for PNG.
     */
    Uri writeBitmapToCache(Bitmap bmp) {
        Uri imageUri = null;
        try {
            File file = new File(getExternalCacheDir(), "QRPositon.png");

            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            imageUri = Uri.fromFile(file);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageUri;
    }

    /**
     * Builds a 140 by 140 QR code of the given text with error correction level Q and a margin of
     * 2.
     */
    Bitmap createQRCodeBitmap(String c) {
        QRCodeHelper helper = QRCodeHelper.newInstance(getBaseContext(), 140, 140);
        helper
                .setContent(c)
                .setErrorCorrectionLevel(ErrorCorrectionLevel.Q)
                .setMargin(2);

        return helper.getQRCOde();
    }

    View.OnClickListener onClose = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    /**
     * The camera only moves to the point without setting a zoom, and setMinZoomPreference(12)
     * keeps the view from being zoomed out further than level 12.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        gmap = googleMap;
        gmap.setMinZoomPreference(12);

        LatLng latLng = new LatLng(latitude, longitude);
        MarkerOptions markerOpt = new MarkerOptions();
        markerOpt.position(latLng);
        gmap.addMarker(markerOpt);

        gmap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
    }
}
