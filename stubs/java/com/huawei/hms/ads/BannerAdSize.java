// Stand-in for Huawei Ads Kit's BannerAdSize: the banner size the app asks for; the stand-in
// banner shows no ad, so no size is kept.
package com.huawei.hms.ads;

public class BannerAdSize {
    public static final BannerAdSize BANNER_SIZE_360_57 = new BannerAdSize();

    private BannerAdSize() {
    }
}
