// Stand-in for Google Mobile Ads' app-install native ad (an ad service that never fills).
package com.google.android.gms.ads.formats;

public abstract class NativeAppInstallAd extends NativeAd {
    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
