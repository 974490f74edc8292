package com.google.android.gms.ads;

/**
 * Stand-in for the mobile ads SDK's AdRequest: the ad service can't be had here. It carries no data
 * and asks for no ad.
 */
public class AdRequest {

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
