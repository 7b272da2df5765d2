// Stand-in for the AppBrain ad SDK, which no registry here serves: it shows no ads.
package com.appbrain;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class InterstitialBuilder {

    private AdId adId;

    private InterstitialBuilder() {
    }

    public static InterstitialBuilder create() {
        return new InterstitialBuilder();
    }

    public InterstitialBuilder setAdId(AdId adId) {
        this.adId = adId;
        return this;
    }

    public InterstitialBuilder setFinishOnExit(Activity activity) {
        return this;
    }

    public InterstitialBuilder setOnDoneCallback(Runnable callback) {
        return this;
    }

    public InterstitialBuilder preload(Context context) {
        return this;
    }

    /** There is no ad to show: logs that the interstitial was asked for and returns false. */
    public boolean show(Context context) {
        Log.i("AppBrain", "interstitial asked for: " + adId);
        return false;
    }
}
