// Stand-in for Google Mobile Ads' content native ad (an ad service that never fills).
package com.google.android.gms.ads.formats;

public abstract class NativeContentAd extends NativeAd {
    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
