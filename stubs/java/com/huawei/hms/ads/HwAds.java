// Stand-in for Huawei Ads Kit's HwAds entry point: initialising does nothing.
package com.huawei.hms.ads;

import android.content.Context;

public class HwAds {
    private HwAds() {
    }

    public static void init(Context context) {
    }
}
