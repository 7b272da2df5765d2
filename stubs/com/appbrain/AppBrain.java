// Stand-in for the AppBrain ad SDK, which no registry here serves: it shows no ads.
package com.appbrain;

public final class AppBrain {

    private static final AdService ADS = new AdService();

    private AppBrain() {
    }

    public static AdService getAds() {
        return ADS;
    }
}
