/*
 * Stand-in for Google Mobile Ads' AdRequest, which no reachable registry serves. Ads are a
 * service that is not rebuilt here: a request carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
