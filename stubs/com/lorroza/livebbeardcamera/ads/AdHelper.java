package com.lorroza.livebbeardcamera.ads;

import android.content.Context;

/**
 * Stand-in for the app's ad pacing helper, which counts clicks to show interstitials: the ad
 * service can't be had here, so no ad is ever shown.
 */
public class AdHelper {

    public static void init(Context context) {
    }

    public static void onButtonClick(Context context) {
    }

    public static void onUserClick(Context context) {
    }
}
