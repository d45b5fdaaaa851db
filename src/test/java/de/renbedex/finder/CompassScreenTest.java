package de.renbedex.finder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.huawei.hms.ads.banner.BannerView;

import de.renbedex.kompass.R;
import de.renbedex.kompasslib.views.CompassView;
import de.renbedex.kompasslib.views.CompassViewOSM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompassScreenTest {

    @Test
    public void opensTheGoogleCompassScreen() throws Exception {
        MainActivity activity = Screen.launch("Goolge", true);
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        assertTrue(activity.findViewById(R.id.comapssView) instanceof CompassView);
        assertEquals("0°", ((TextView) activity.findViewById(R.id.currentHeading)).getText().toString());
        assertEquals("N", ((TextView) activity.findViewById(R.id.txtDirection)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hintToCalibrate).getVisibility());
        Screen.waitForHint();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.hintToCalibrate).getVisibility());
    }

    @Test
    public void opensTheHuaweiCompassScreen() throws Exception {
        MainActivity activity = Screen.launch("Huawei", true);
        FrameLayout adFrame = activity.findViewById(R.id.adFrame);
        assertTrue(adFrame.getChildAt(0) instanceof BannerView);
        assertTrue(activity.findViewById(R.id.comapssView) instanceof CompassViewOSM);
        assertEquals("0°", ((TextView) activity.findViewById(R.id.currentHeading)).getText().toString());
        assertEquals("N", ((TextView) activity.findViewById(R.id.txtDirection)).getText().toString());
    }
}
