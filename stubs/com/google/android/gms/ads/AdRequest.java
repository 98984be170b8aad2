// Stand-in for the ad service's request, which is not rebuilt here: it only carries the request
// agent that the screens set, so that their code runs.
package com.google.android.gms.ads;

public class AdRequest {

    private final String requestAgent;

    private AdRequest(String requestAgent) {
        this.requestAgent = requestAgent;
    }

    public static class Builder {

        private String requestAgent;

        public Builder setRequestAgent(String requestAgent) {
            this.requestAgent = requestAgent;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(requestAgent);
        }
    }
}
