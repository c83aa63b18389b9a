/*
 * Shows the stored contact call history in a RecyclerView with a live search box, and holds an
 * optional path that mixes native ads into the same list. onCreate shows a blocking progress
 * dialog and then calls getContactHIsIntoArrayList, which fills reconlist and reconlist1, sets
 * dataLoaded and installs the adapter; the search box then filters that adapter. On the ad path,
 * loadNativeAd fetches five native ads one after another. Once adLoaded and dataLoaded are both
 * true, insertAdsInMenuItems splices the ads into reconlist1 and rebuilds the adapter. pDialog is
 * shared by these steps and set to null whenever it is cancelled, so each step checks it before
 * touching it.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.desai.vatsal.mydynamictoast.MyDynamicToast;
import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallHistoryActivity extends AppCompatActivity {

    /**
     * Filled in load order by the loader callbacks. insertAdsInMenuItems reads its entries by
     * index, and the chain stops once NUMBER_OF_ADS ads have been added.
     */
    private List<NativeAd> mNativeAds = new ArrayList<>();
    /**
     * The number of ads the loadNativeAd chain fetches before it stops and inserts them.
     */
    public static final int NUMBER_OF_ADS = 5;

    private ProgressDialog pDialog;
    private Handler updateBarHandler;

    RecyclerView list;
    RecentContactListAdapter adapterCallHist;
    EditText searchView;
    LinearLayout search_group;
    /**
     * Fresh copies of the stored history entries, built in getContactHIsIntoArrayList.
     */
    ArrayList<RecentContactOBJ> reconlist = new ArrayList<RecentContactOBJ>();
    /**
     * The adapter's backing list. It is typed as Object so contact rows and NativeAd objects can
     * sit side by side in it.
     */
    ArrayList<Object> reconlist1 = new ArrayList<Object>();
    int counter;
    JSONObject searchResult;
    JSONObject contactHisResult;
    ArrayList<RecentContactOBJ> storedHis;
    /**
     * Both flags must be true before insertAdsInMenuItems does anything. adLoaded is set either
     * when recycler ads are switched off or after the ad chain finishes.
     */
    boolean dataLoaded;
    boolean adLoaded;
    String serveUrl;
    ArrayList<String> contacts = new ArrayList<String>();
    /**
     * Normalised phone numbers, one per history entry, in the same order as reconlist.
     */
    ArrayList<String> contactsHis = new ArrayList<String>();
    Cursor c = null;
    JSONArray hisDataArray = null;
    Cursor callHis = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_history);

        pDialog = new ProgressDialog(this);
        // Set progressbar message
        pDialog.setMessage("Analyzing Call Logs...");
        // The user cannot dismiss the dialog; it closes only where the code cancels pDialog and
        // sets it to null.
        pDialog.setCancelable(false);
        // Show progressbar
        pDialog.show();

        updateBarHandler =new Handler();

        list = (RecyclerView) findViewById(R.id.relistView1);

        // When online and the recycler-ads flag holds anything other than "true", no ads will be
        // inserted, so the ad side counts as done at once. A null flag, or being offline, leaves
        // adLoaded false.
        if (isConnectedToInternet()) {
            if (StaticDataHandler.getInstance().getRecyclerAds() != null
                    && !(StaticDataHandler.getInstance().getRecyclerAds().equals("true"))) {
                adLoaded = true;
            }
        }
        else{
            MyDynamicToast.informationMessage(this,"Check your internet connection..");
        }

        // Loads the history and installs the adapter synchronously; the returned list of numbers
        // is not kept here.
        getContactHIsIntoArrayList();

        search_group = (LinearLayout) findViewById(R.id.search_group);
        searchView = (EditText) findViewById(R.id.getContactSearch);

        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Text typed before an adapter exists is ignored. Otherwise the whole current text
                // goes to the adapter's Filter on every change.
                if (CallHistoryActivity.this.adapterCallHist != null) {
                    CallHistoryActivity.this.adapterCallHist.getFilter().filter(s);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    // Builds the list from the stored contact history
    public ArrayList<String> getContactHIsIntoArrayList()
    {
        // A null result closes the screen. An empty list only dismisses the dialog and leaves the
        // RecyclerView without an adapter.
        storedHis = DataHandler.getInstance().getConHis();
        if(storedHis != null) {
            if (storedHis.size() > 0) {
                for (int i = 0; i < storedHis.size(); i++) {
                    String phNumber = storedHis.get(i).getreContactNum();
                    // Removes every space, dash and "+91" wherever they occur, not only at the
                    // start. For example, "+91 98-76" becomes "+9198-76", then "+919876", then
                    // "9876". Only contactsHis gets the normalised form; reconlist keeps the raw
                    // number.
                    phNumber = phNumber.replace(" ", "").replace("-", "").replace("+91", "");
                    contactsHis.add(phNumber);

                    // Builds a new RecentContactOBJ from the stored entry's six fields rather than
                    // reusing the stored object.
                    reconlist.add(new RecentContactOBJ(storedHis.get(i).getreContactName(), storedHis.get(i).getreContactLocation(), storedHis.get(i).getreContactOperator(), storedHis.get(i).getreType(), storedHis.get(i).getreContactNum(), storedHis.get(i).getReTime()));
                }

                reconlist1.addAll(reconlist);

                dataLoaded = true;

                // The isFinishing and null checks skip a dialog that onPause has already cancelled
                // and dropped.
                if (!isFinishing() && null != pDialog && pDialog.isShowing()) {
                    pDialog.cancel();
                    pDialog = null;
                }

                list.setHasFixedSize(true);
                LinearLayoutManager llm = new LinearLayoutManager(this);
                list.setLayoutManager(llm);

                if (reconlist1 != null && reconlist1.size() > 0) {
                    adapterCallHist = new RecentContactListAdapter(this, reconlist1);
                    list.setAdapter(adapterCallHist);
                }
                else {
                    finish();
                }
            }
            else {
                if (!isFinishing() && null != pDialog && pDialog.isShowing()) {
                    pDialog.cancel();
                    pDialog = null;
                }
            }
        }
        else
        {
            // The toast still shows after finish because finish only schedules the activity to
            // close.
            finish();
            MyDynamicToast.informationMessage(this, "Wait few seconds we processing your request");
        }
        return contactsHis;
    }

    /**
     * Parses the string as epoch milliseconds and formats it with the given DateFormat pattern. A
     * non-numeric string makes Long.parseLong throw NumberFormatException.
     */
    public static String convertDate(String dateInMilliseconds, String dateFormat) {
        return DateFormat.format(dateFormat, Long.parseLong(dateInMilliseconds)).toString();
    }

    /**
     * Reads the whole mobiletype.json asset, parses it as a JSON array and returns the object
     * whose "number" equals num. The loop never breaks, so when several match, the last one wins.
     * With no match an empty JSONObject comes back, and an IO failure returns null. Malformed
     * JSON, or an entry without "number", throws JSONException to the caller.
     */
    public JSONObject loadJSONFromAsset(String num) throws JSONException {
        JSONObject result = new JSONObject();
        String json = null;
        try {
            InputStream is = getAssets().open("mobiletype.json");
            // The buffer is sized from available() and filled with a single read.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
            JSONArray mobileTypeList = new JSONArray(json);
            for (int x = 0; x < mobileTypeList.length(); x++) {
                JSONObject currentJs = mobileTypeList.getJSONObject(x);
                String dataNum = currentJs.getString("number");
                if (dataNum.equals(num)) {
                    result = currentJs;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * True when either the mobile or the Wi-Fi network reports CONNECTED. A missing
     * ConnectivityManager, or a network type with no info, counts as offline.
     */
    public boolean isConnectedToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager != null && ((connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
                && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED)
                || (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
                && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(c != null){
            c.close();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the progress dialog on pause unless the activity is finishing. pDialog becomes
        // null, so the later checks skip it.
        if (!isFinishing() && null != pDialog && pDialog.isShowing()) {
            pDialog.cancel();
            pDialog = null;
        }
    }

    /**
     * Starts the ad chain at slot 0 after discarding any ads from an earlier run.
     */
    private void loadNativeAd() {
        mNativeAds.clear();
        loadNativeAd(0);
    }

    /**
     * Loads ads one at a time. Each success appends the ad and requests slot adLoadCount + 1, and
     * each failure requests the same slot again. On reaching NUMBER_OF_ADS, the chain sets
     * adLoaded and calls insertAdsInMenuItems. For example, five successes make calls with counts
     * 0 through 5, and the sixth call does the insert. The connection is checked at every step, so
     * going offline mid-chain shows a toast and closes the screen.
     */
    private void loadNativeAd(final int adLoadCount) {
        if (isConnectedToInternet()) {
            if (adLoadCount >= NUMBER_OF_ADS) {
                adLoaded = true;
                //load all the ads and then refresh the recyclerview
                insertAdsInMenuItems();
                return;
            }

            AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.ad_unit_id));
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

            // Both formats count toward the total, and both listeners advance the chain the same
            // way.
            AdLoader adLoader = builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                    mNativeAds.add(ad);
                    loadNativeAd(adLoadCount + 1);
                }
            }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd ad) {
                    mNativeAds.add(ad);
                    loadNativeAd(adLoadCount + 1);
                }
            }).withNativeAdOptions(adOptions).withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Log the failure and retry the same slot
                    Log.e("MobileLocation", "The previous native ad failed to load. Attempting to"
                            + " load another.");
                    loadNativeAd(adLoadCount);
                }
            }).build();

            // Each request asks the Facebook mediation adapter for an expandable AdChoices icon.
            Bundle extras = new FacebookAdapter.FacebookExtrasBundleBuilder()
                    .setNativeAdChoicesIconExpandable(true)
                    .build();
            adLoader.loadAd(new AdRequest.Builder()
                    .addNetworkExtrasBundle(FacebookAdapter.class, extras)
                    .build());
        }
        else{
            MyDynamicToast.informationMessage(this,"Check your internet connection..");
            finish();
        }
    }

    private void insertAdsInMenuItems() {
        // Runs only after both the history and the ads are ready.
        if (adLoaded && dataLoaded) {
            if (!isFinishing() && null != pDialog && pDialog.isShowing()) {
                pDialog.cancel();
                pDialog = null;
            }

            // Ads are placed only when the recycler-ads flag is exactly "true"; otherwise the list
            // is rebuilt unchanged.
            if (StaticDataHandler.getInstance().getRecyclerAds() != null
                    && (StaticDataHandler.getInstance().getRecyclerAds().equals("true"))) {
                //5 ad places (2,7,12,17,22)
                if (reconlist1.size() >= 27) {
                    // Each insert shifts later items down by one. Stepping the offset by 5
                    // therefore leaves four contacts between consecutive ads.
                    int offset = 2;
                    for (NativeAd ad : mNativeAds) {
                        reconlist1.add(offset, ad);
                        offset = offset + 5;
                    }
                } else if (reconlist1.size() >= 5 && reconlist1.size()<27) {

                    // Sizes are rechecked after each insert, so the count includes ads already
                    // added. For example, 9 contacts become 10 items after the first ad; 10 then
                    // passes the next check, so a second ad goes in at index 8.
                    if (reconlist1.size() >= 5) {
                        reconlist1.add(4, mNativeAds.get(0));
                    }
                    if (reconlist1.size() >= 10) {
                        reconlist1.add(8, mNativeAds.get(1));
                    }
                    if (reconlist1.size() >= 15) {
                        reconlist1.add(12, mNativeAds.get(2));
                    }
                    if (reconlist.size() >= 20) {
                        reconlist1.add(16, mNativeAds.get(3));
                    }
                } else if (reconlist1.size() >= 1 && reconlist1.size()<5) {
                    // With one to four items, a single ad goes at index 1, right after the first
                    // contact.
                    if (reconlist1.size() >= 1) {
                        reconlist1.add(1, mNativeAds.get(0));
                    }
                }
            }

            // The adapter is rebuilt around reconlist1 so that any inserted ads appear.
            list.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(this);
            list.setLayoutManager(llm);

            if (reconlist1 != null && reconlist1.size() > 0) {
                adapterCallHist = new RecentContactListAdapter(this, reconlist1);
                list.setAdapter(adapterCallHist);
            }
            else {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back presses count toward an interstitial only when online, interstitials are enabled
        // and the frequency is positive. The shared AD_COUNT rises by one per press. On the press
        // where it equals the frequency, the interstitial shows if it has loaded and the count
        // resets to 0. For example, with frequency 3 and a count starting at 0, the fourth press
        // shows it.
        if (isConnectedToInternet() && StaticDataHandler.getInstance().getShowInterstitialAd() != null && (StaticDataHandler.getInstance().getShowInterstitialAd().equals("true")) && StaticDataHandler.getInstance().getAdFrequency() > 0) {
            if (StaticDataHandler.getInstance().getAdFrequency() == FloatingViewService.AD_COUNT) {
                if (MainActivity.pObj != null && MainActivity.pObj.pInterstitialAd.isLoaded()) {
                    MainActivity.pObj.pInterstitialAd.show();
                }
                FloatingViewService.AD_COUNT = 0;
            } else {
                FloatingViewService.AD_COUNT = FloatingViewService.AD_COUNT + 1;
            }
        }
    }
}
