// Stand-in for the ad service's request, which is not rebuilt here: the screens build one with
// their request agent and hand it to the AdView stand-in, which shows no ad.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public Builder setRequestAgent(String requestAgent) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
