/*
 * Drives the compass screen through Robolectric to its share screen and checks what that screen
 * shows and sends. tapShare launches MainActivity in a store flavour, grants location, reports a
 * GPS fix, waits for the address text and taps share, then registers two ACTION_SEND apps; open
 * builds ActivityShare from the intent that tap started. The "Goolge" flavour is expected to give
 * a Google Maps link and a GoogleMap marker, "Huawei" an OpenStreetMap link and an osmdroid
 * marker. rows forces a layout so the RecyclerView has row views, and decode reads QR bitmaps back
 * with ZXing.
 */
package de.renbedex.finder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import de.renbedex.finder.activities.ActivityShare;
import de.renbedex.kompass.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;


@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private static final String ADDRESS = "Marienplatz 8, 80331 München";
    private static final String GOOGLE_LINK = "http://maps.google.com?q=48.1371540,11.5761240";
    private static final String OSM_LINK = "https://www.openstreetmap.org/?mlat=48.1371540&mlon=11.5761240";
    private static final ComponentName MAIL = new ComponentName("com.example.mail", "com.example.mail.Send");
    private static final ComponentName NOTES = new ComponentName("com.example.notes", "com.example.notes.Share");

    /** Locates the compass screen with its address on screen, taps share once, returns what it started. */
    private static Intent tapShare(String storeType) throws Exception {
        // true also adds a magnetometer besides the accelerometer.
        MainActivity main = Screen.launch(storeType, true);
        Screen.grantLocation(main);
        // NaN leaves the altitude unset; these coordinates reappear in the expected links padded
        // to seven decimals, e.g. 48.137154 as 48.1371540.
        Screen.locate(48.137154, 11.576124, Double.NaN);
        // Share is tapped only after the address shows, since assertShows expects it on the share
        // screen; waitFor gives up after 10 s without failing, so a missing address only fails
        // later in assertShows.
        Screen.waitFor(main.findViewById(R.id.idAdress), ADDRESS);
        Screen.tap(main, main.findViewById(R.id.imageShare));
        Intent started = shadowOf(main).getNextStartedActivity();
        // The tap must start exactly one activity; Screen.tap has already drained earlier starts
        // such as the permission request.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(ActivityShare.class.getName(), started.getComponent().getClassName());
        // two apps that take ACTION_SEND
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Registered before open, so both apps exist when ActivityShare is built and can list
        // them.
        for (ComponentName cn : new ComponentName[]{MAIL, NOTES}) {
            // The label is the name rows keys by; addActivityIfNotPresent returns the
            // already-registered activity when one is present.
            pm.addActivityIfNotPresent(cn).nonLocalizedLabel = cn == MAIL ? "Mail" : "Notes";
            pm.addIntentFilterForActivity(cn, IntentFilter.create(Intent.ACTION_SEND, "text/plain"));
        }
        return started;
    }

    private static ActivityShare open(Intent intent) {
        // setup runs create, start and resume; idle then runs what the activity posted, such as a
        // map-ready callback.
        ActivityShare share = Robolectric.buildActivity(ActivityShare.class, intent).setup().get();
        Screen.idle();
        return share;
    }

    /** The share list's rows by their app name. */
    private static Map<String, View> rows(ActivityShare share) {
        RecyclerView list = share.findViewById(R.id.recyclerView);
        // With no rows attached yet, an explicit measure and layout at 1080 by 300 px makes the
        // RecyclerView create and bind its row views; a later call finds children and skips this.
        if (list.getChildCount() == 0) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 300);
        }
        Map<String, View> rows = new HashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Keyed by shown name, so two rows with the same name would end up as one entry.
            rows.put(((TextView) row.findViewById(R.id.txtShareAppName)).getText().toString(), row);
        }
        return rows;
    }

    private static String decode(Bitmap bmp) throws Exception {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        // HybridBinarizer turns the ARGB pixels into black and white before QRCodeReader locates
        // and decodes the code; if none is found it throws, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    private static void assertShows(ActivityShare share, String link) throws Exception {
        assertEquals(link, ((TextView) share.findViewById(R.id.txtPositionLink)).getText().toString());
        assertEquals(ADDRESS, ((TextView) share.findViewById(R.id.txtAdressLink)).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.imgPositionQR)).getDrawable()).getBitmap();
        // Compared as one string so a failure shows both sizes at once.
        assertEquals("140x140", qr.getWidth() + "x" + qr.getHeight());
        assertEquals(link, decode(qr));
        // Only the two apps registered in tapShare may be listed.
        assertEquals(Set.of("Mail", "Notes"), rows(share).keySet());
    }

    @Test
    public void googleShareScreenShowsLinkAddressQrMarkerAndApps() throws Exception {
        ActivityShare share = open(tapShare("Goolge"));
        assertShows(share, GOOGLE_LINK);
        // gmap is private in ActivityShare, so it is read by reflection; getMarkers gives markers
        // in the order added.
        Field gmap = ActivityShare.class.getDeclaredField("gmap");
        gmap.setAccessible(true);
        GoogleMap map = (GoogleMap) gmap.get(share);
        LatLng marker = map.getMarkers().get(0).getPosition();
        // 1e-9 tolerates only rounding of the fix coordinates.
        assertEquals(48.137154, marker.latitude, 1e-9);
        assertEquals(11.576124, marker.longitude, 1e-9);
    }

    @Test
    public void huaweiShareScreenShowsLinkAddressQrMarkerAndApps() throws Exception {
        ActivityShare share = open(tapShare("Huawei"));
        assertShows(share, OSM_LINK);
        MapView map = share.findViewById(R.id.shareMapViewOSM);
        // Overlays need not all be markers, so the first Marker among them is taken; get throws if
        // there is none.
        Marker marker = (Marker) map.getOverlays().stream().filter(Marker.class::isInstance).findFirst().get();
        assertEquals(48.137154, marker.getPosition().getLatitude(), 1e-9);
        assertEquals(11.576124, marker.getPosition().getLongitude(), 1e-9);
    }

    @Test
    public void sendsTheLinkAndTheTickedQrImageToTheChosenApp() throws Exception {
        Intent intent = tapShare("Huawei");
        ActivityShare share = open(intent);
        // Ticking writes QRPositon.png into the external cache straight away, so it can be decoded
        // before any app is chosen.
        share.findViewById(R.id.chkIncludeQRImage).performClick();
        File png = new File(share.getExternalCacheDir(), "QRPositon.png");
        assertEquals(OSM_LINK, decode(BitmapFactory.decodeFile(png.getPath())));
        // Choosing a row must start ACTION_SEND aimed directly at that app's component and finish
        // the share screen.
        rows(share).get("Notes").performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(NOTES, sent.getComponent());
        assertEquals(OSM_LINK, sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(png), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(share.isFinishing());

        // ticked, then unticked again: the link alone
        share = open(intent);
        share.findViewById(R.id.chkIncludeQRImage).performClick();
        share.findViewById(R.id.chkIncludeQRImage).performClick();
        rows(share).get("Mail").performClick();
        sent = shadowOf(share).getNextStartedActivity();
        assertEquals(MAIL, sent.getComponent());
        assertEquals(OSM_LINK, sent.getStringExtra(Intent.EXTRA_TEXT));
        // Unticking must drop the attachment entirely, not send an empty stream.
        assertFalse(sent.hasExtra(Intent.EXTRA_STREAM));
        assertTrue(share.isFinishing());
    }

    @Test
    public void closeFinishesTheShareScreen() throws Exception {
        ActivityShare share = open(tapShare("Goolge"));
        assertFalse(share.isFinishing());
        // imgClose must finish the screen without sending anything.
        share.findViewById(R.id.imgClose).performClick();
        assertTrue(share.isFinishing());
    }
}
