// Stand-in for Huawei Ads Kit's banner view: an empty FrameLayout that never shows an ad. loadAd
// reports a no-fill failure to a listener that is already set; ad id and size change nothing.
package com.huawei.hms.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;

public class BannerView extends FrameLayout {
    /** Error code passed to onAdFailed: no ad available. */
    private static final int NO_FILL = 3;

    private AdListener adListener;

    public BannerView(Context context) {
        super(context);
    }

    public void setAdId(String adId) {
    }

    public void setBannerAdSize(BannerAdSize bannerAdSize) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdParam adParam) {
        if (adListener != null) {
            adListener.onAdFailed(NO_FILL);
        }
    }
}
