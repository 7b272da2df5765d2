// Stand-in for the AppBrain ad SDK, which no registry here serves: it shows no ads.
package com.appbrain;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdService {

    /** A click on the view asks for the offer wall; with no ad service here it only logs that. */
    public void setOfferWallClickListener(Context context, View view) {
        view.setOnClickListener(v -> Log.i("AppBrain", "offer wall asked for"));
    }
}
