/*
 * Holds app-wide settings, mostly strings plus two ints, in one instance created when the class
 * loads. Every screen reaches it through getInstance or getOurInstance. Setters called elsewhere
 * fill the values, which screens read later. For example, SendRequest takes locateUrl as its
 * server base, and the back handlers read the ad flag and frequency. Flag fields are strings that
 * callers compare with "true", and any field stays null, or 0 for the ints, until it is set.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

public class StaticDataHandler {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final StaticDataHandler ourInstance = new StaticDataHandler();
    /**
     * Shared by the back-press ad logic: a value of 0 or less turns the counting off. A positive
     * value is the count FloatingViewService.AD_COUNT must reach before an ad shows.
     */
    public int adFrequency;
    public String recyclerAds;
    public String url;
    /**
     * Public fields with no synchronization. A value set on one thread is read without any
     * locking.
     */
    public String urlstaging, urld, urln, urlDynamo, loginUsern, registerUsern, serveUrlN, serveUrlD, serveUrl, updateText, nativeAd, locateUrl, sKey, customeRating;
    public String packageName, HideHomeActivity, StopAds, OurApps, ShowInterstitialAd, ShowAdInOurApps, AdonMainScreen;
    public int AppVersionToUpdate;


    public String getUrld() {
        return urld;
    }

    public void setUrld(String urld) {
        this.urld = urld;
    }

    /**
     * Returns serveUrl, the same value as getServeUrl. setUrl writes the separate url field, which
     * no getter here returns.
     */
    public String getUrl() {
        return serveUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getUpdateText() {
        return updateText;
    }

    public void setUpdateText(String updateText) {
        this.updateText = updateText;
    }

    public String getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(String nativeAd) {
        this.nativeAd = nativeAd;
    }

    public String getLocateUrl() {
        return locateUrl;
    }

    public void setLocateUrl(String locateUrl) {
        this.locateUrl = locateUrl;
    }

    public String getsKey() {
        return sKey;
    }

    public void setsKey(String sKey) {
        this.sKey = sKey;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrln() {
        return urln;
    }

    public void setUrln(String urln) {
        this.urln = urln;
    }

    public String getRegisterUsern() {
        return registerUsern;
    }

    public String getUrlstaging() {
        return urlstaging;
    }

    public String getCustomeRating() {
        return customeRating;
    }

    public void setCustomeRating(String customeRating) {
        this.customeRating = customeRating;
    }

    public void setUrlstaging(String urlstaging) {
        this.urlstaging = urlstaging;
    }

    public void setRegisterUsern(String usern) {
        this.registerUsern = usern;
    }

    public String getLoginUsern() {
        return loginUsern;
    }

    public void setLoginUsern(String loginUsern) {
        this.loginUsern = loginUsern;
    }

    public int getAdFrequency() {
        return adFrequency;
    }

    public void setAdFrequency(int adFrequency) {
        this.adFrequency = adFrequency;
    }

    public String getRecyclerAds() {
        return recyclerAds;
    }

    public void setRecyclerAds(String recyclerAds) {
        this.recyclerAds = recyclerAds;
    }

    public String getUrlDynamo() {
        return urlDynamo;
    }

    public void setUrlDynamo(String urlDynamo) {
        this.urlDynamo = urlDynamo;
    }

    public String getServeUrlN() {
        return serveUrlN;
    }

    public void setServeUrlN(String serveUrlN) {
        this.serveUrlN = serveUrlN;
    }

    public String getServeUrlD() {
        return serveUrlD;
    }

    public void setServeUrlD(String serveUrlD) {
        this.serveUrlD = serveUrlD;
    }

    public String getServeUrl() {
        return serveUrl;
    }

    public void setServeUrl(String serveUrl) {
        this.serveUrl = serveUrl;
    }


    public static StaticDataHandler getInstance() {
        return ourInstance;
    }

    /**
     * Returns the same object as getInstance.
     */
    public static StaticDataHandler getOurInstance() {
        return ourInstance;
    }

    public String getHideHomeActivity() {
        return HideHomeActivity;
    }

    public void setHideHomeActivity(String hideHomeActivity) {
        HideHomeActivity = hideHomeActivity;
    }

    public int getAppVersionToUpdate() {
        return AppVersionToUpdate;
    }

    public void setAppVersionToUpdate(int appVersionToUpdate) {
        AppVersionToUpdate = appVersionToUpdate;
    }

    public String getStopAds() {
        return StopAds;
    }

    public void setStopAds(String stopAds) {
        StopAds = stopAds;
    }

    public String getOurApps() {
        return OurApps;
    }

    public void setOurApps(String ourApps) {
        OurApps = ourApps;
    }

    /**
     * Returns the raw string. The screens shown here show an interstitial only when it equals
     * "true", so null or any other text means off.
     */
    public String getShowInterstitialAd() {
        return ShowInterstitialAd;
    }

    public void setShowInterstitialAd(String showInterstitialAd) {
        ShowInterstitialAd = showInterstitialAd;
    }

    public String getShowAdInOurApps() {
        return ShowAdInOurApps;
    }

    public void setShowAdInOurApps(String showAdInOurApps) {
        ShowAdInOurApps = showAdInOurApps;
    }

    public String getAdonMainScreen() {
        return AdonMainScreen;
    }

    public void setAdonMainScreen(String adonMainScreen) {
        AdonMainScreen = adonMainScreen;
    }
}
