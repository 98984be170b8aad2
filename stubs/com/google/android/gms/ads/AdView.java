// Stand-in for the ad service's banner view, which is not rebuilt here: a plain empty view that
// the layouts can hold, so that the screens run. It shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the request; no ad is fetched or shown. */
    public void loadAd(AdRequest request) {
    }
}
