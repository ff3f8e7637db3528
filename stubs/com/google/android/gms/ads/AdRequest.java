// Stand-in for the ad service's AdRequest, which no registry serves here: an ad service is not
// rebuilt. It carries nothing; see InterstitialAd.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
