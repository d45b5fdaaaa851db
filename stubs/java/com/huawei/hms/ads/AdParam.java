// Stand-in for Huawei Ads Kit's AdParam: empty ad request parameters built by AdParam.Builder.
package com.huawei.hms.ads;

public class AdParam {
    private AdParam() {
    }

    public static class Builder {
        public Builder() {
        }

        public AdParam build() {
            return new AdParam();
        }
    }
}
