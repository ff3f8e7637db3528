// Stand-in for the ad service's InterstitialAd, which no registry serves here: an ad service is
// not rebuilt. It never has an ad loaded, so show() is never reached and loadAd() loads nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public void loadAd(AdRequest adRequest) {
    }
}
