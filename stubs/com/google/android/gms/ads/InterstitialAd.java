package com.google.android.gms.ads;

/**
 * Stand-in for the mobile ads SDK's interstitial: the ad service can't be had here. It loads and
 * shows nothing.
 */
public class InterstitialAd {

    public void loadAd(AdRequest adRequest) {
    }
}
