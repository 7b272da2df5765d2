// Stand-in for the AppBrain ad SDK, which no registry here serves: it shows no ads.
package com.appbrain;

/** The ad placements that the app asks for. */
public enum AdId {
    EXIT,
    LEVEL_COMPLETE
}
