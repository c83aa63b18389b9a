/*
 * Static helpers used by several screens: a shared counter, a string chunker, and two binders that
 * fill a native ad view's headline and attach the ad to the view.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

/**
 * Members the screens share: the back-press ad counter, the cookie scrambling of the locate
 * requests and the filling of native ad rows.
 */
public class FloatingViewService {
    /**
     * A single process-wide value shared by every screen; it starts at 0 in each new process.
     */
    public static int AD_COUNT = 0;

    /**
     * Puts insert between every period characters of text: ("abc", "a", 1) gives "aabac".
     */
    static String insertPeriodically(String text, String insert, int period) {
        // The capacity is an estimate: for ("abc", "a", 1) it is 3 + 1*3 + 1 = 7, enough for the 5
        // result characters. period must be positive, since a zero divides by zero here.
        StringBuilder builder = new StringBuilder(text.length() + insert.length() * (text.length() / period) + 1);
        for (int index = 0; index < text.length(); index += period) {
            if (index > 0) {
                builder.append(insert);
            }
            // The last chunk may be shorter than period: ("abcde", "-", 2) gives "ab-cd-e".
            builder.append(text, index, Math.min(index + period, text.length()));
        }
        return builder.toString();
    }

    static void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        ((TextView) adView.findViewById(R.id.adHeadline)).setText(nativeAppInstallAd.getHeadline());
        adView.setNativeAd(nativeAppInstallAd);
    }

    static void populateContentAdView(NativeContentAd nativeContentAd, NativeContentAdView adView) {
        ((TextView) adView.findViewById(R.id.adHeadline)).setText(nativeContentAd.getHeadline());
        adView.setNativeAd(nativeContentAd);
    }
}
