package com.ads;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network helper: the ad service can't be had here. Banners, native ads and
 * interstitials are neither requested nor shown.
 */
public class AdRequestHandler {
    public static final String AdmobNative5 = "native";
    public static final String InterStialAdmob1 = "interstitial";
    public static final String admobbanner = "banner";

    public AdRequestHandler(String adUnit, Activity activity, Activity host) {
    }

    public static void NativeAdmob(Activity activity, String adUnit, LinearLayout container, ImageView placeholder) {
    }

    public static void LoadBannerAll(Activity activity, String adUnit) {
    }

    public void loadrequestIntrestial(Context context) {
    }

    public void requestIntrestial_handler(Activity activity) {
    }

    public void showInterstitial() {
    }
}
