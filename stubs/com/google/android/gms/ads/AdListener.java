// Stand-in for Google Mobile Ads' listener (an ad service that never calls back).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
