// Stand-in for Google Mobile Ads' native ad (an ad service that never fills).
package com.google.android.gms.ads.formats;

public abstract class NativeAd {
    public abstract CharSequence getHeadline();
}
