/*
 * Looks up a typed mobile number, shows its operator, area and a name, and records the lookup
 * among recent searches. callSearchFunction takes the operator and area from a bundled asset,
 * using the number's first four digits, and takes a name from contacts saved in shared
 * preferences. It then posts to the first server. validateJson either shows the saved contact name
 * or asks a second server, and showNamefromServer fills the result panel. Server calls are
 * asynchronous, so coName and the text in searchNum are state that is read again when each
 * response arrives.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.desai.vatsal.mydynamictoast.MyDynamicToast;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchNumberActivity extends AppCompatActivity {

    TextView numberText, areaText, operatorText, viewallButton, mnumber;
    /**
     * Last parsed replies from the three servers; each is overwritten in its request's onSuccess
     * handler.
     */
    JSONObject searchResult, getNumFindResult, getReDuWhoResult;
    /**
     * Base URLs are copied from StaticDataHandler in onCreate. coName holds the contact name
     * matched for the current search and is reset to empty before each matching pass.
     */
    String serveUrl, serveUrlN, serveUrlD, coName = "";
    EditText searchNum;
    LinearLayout searchRes, recentSearchlay;
    ImageView getDetails, retypeMap;
    AVLoadingIndicatorView aviGetSearchNum;
    ListView simpleList;
    private RecentSearchAdapter mAdapter;
    /**
     * Rebuilt on each setAdapter call and holds at most two entries, see getDataSet.
     */
    ArrayList<RecentSearchBean> dataSet = null;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_number);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        searchNum = findViewById(R.id.searchNum);
        aviGetSearchNum = findViewById(R.id.aviGetSearchNum);
        searchRes = findViewById(R.id.searchRes);
        mnumber=findViewById(R.id.mnumber);
        recentSearchlay = findViewById(R.id.recentSearches);
        simpleList = findViewById(R.id.recentlistView);
        viewallButton = findViewById(R.id.viewallRecent);
        numberText = findViewById(R.id.numberText);
        areaText = findViewById(R.id.areaText);
        operatorText = findViewById(R.id.operatorText);
        retypeMap = findViewById(R.id.retypeMap);
        getDetails = findViewById(R.id.getDetails);
        // Each base URL is copied only when StaticDataHandler has one; otherwise the field stays
        // null.
        if (StaticDataHandler.getInstance().getServeUrl() != null) {
            serveUrl = StaticDataHandler.getInstance().getServeUrl();
        }
        if (StaticDataHandler.getInstance().getServeUrlN() != null) {
            serveUrlN = StaticDataHandler.getInstance().getServeUrlN();
        }
        if (StaticDataHandler.getInstance().getServeUrlD() != null) {
            serveUrlD = StaticDataHandler.getInstance().getServeUrlD();
        }
        // Fills the recent list before any search, so earlier searches show as soon as the screen
        // opens.
        setAdapter();
        if (searchNum != null) {
            searchNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    // Only the keyboard's search action starts a lookup; returning false for other
                    // actions leaves them to the default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchNum.getWindowToken(), 0);
                        callSearchFunction();
                        return true;
                    }
                    return false;
                }
            });
        }
        if (getDetails != null) {
            // The details icon starts the same lookup as the keyboard search action, after hiding
            // the keyboard.
            getDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    callSearchFunction();
                }

            });
        }
        if (viewallButton != null) {
            viewallButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(SearchNumberActivity.this, AllRecentSearches.class));
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow enabled in onCreate, is handled as back, so the
        // ad counting in onBackPressed also runs here.
        onBackPressed();
        return true;
    }

    private void callSearchFunction() {
        // Without a connection only a toast is shown and the result panel and spinner are left as
        // they were.
        if (MyUtils.isConnectedToInternet(SearchNumberActivity.this)) {
            try {
                // Hides the old result and shows the spinner; each rejected input below hides the
                // spinner again.
                searchRes.setVisibility(View.INVISIBLE);
                aviGetSearchNum.setVisibility(View.VISIBLE);
                if (searchNum.getText().toString().matches("")) {

                    MyDynamicToast.warningMessage(SearchNumberActivity.this, "You did not enter a mobile number..");
                    searchRes.setVisibility(View.INVISIBLE);
                    aviGetSearchNum.setVisibility(View.GONE);
                } else {
                    // Four characters is the minimum because the first four select the operator
                    // entry, for example the prefix "9876" for "9876543210".
                    if (searchNum.getText().toString().length() >= 4) {
                        String mobNum = searchNum.getText().toString().substring(0, 4);
                        // loadJSONFromAsset gives an empty object when no asset entry has that
                        // prefix, so isNull("desc") below is true and the number is rejected.
                        JSONObject getTypeInfo = new JSONObject(String.valueOf(loadJSONFromAsset(mobNum)));
                        System.out.println(getTypeInfo);
                        if (getTypeInfo.isNull("desc")) {
                            MyDynamicToast.warningMessage(SearchNumberActivity.this, "Enter valid mobile number or try another number");
                            searchRes.setVisibility(View.INVISIBLE);
                            aviGetSearchNum.setVisibility(View.GONE);
                        } else {
                            coName = "";
                            // Saved contacts are a JSON array string under "contactsList". Each
                            // entry's "PhNumer" loses its spaces and "+91" before an exact
                            // comparison with the typed text, so "+91 98765 43210" matches a typed
                            // "9876543210".
                            SharedPreferences settings = getSharedPreferences("MobileLocator", MODE_PRIVATE);
                            String contactsval = settings.getString("contactsList", "");
                            if (contactsval != null && contactsval.length() > 0) {
                                JSONArray prevArr = new JSONArray(contactsval);
                                // The loop has no break, so when several contacts match, the last
                                // one's name is kept.
                                for (int j = 0; j < prevArr.length(); j++) {
                                    JSONObject jsonObj = prevArr.getJSONObject(j);
                                    String PhNumer = "";
                                    // A missing "PhNumer" leaves the empty string, which cannot
                                    // equal the typed text because that has at least four
                                    // characters here.
                                    try {
                                        PhNumer = jsonObj.getString("PhNumer");
                                        PhNumer = PhNumer.replace(" ", "");
                                        PhNumer = PhNumer.replace("+91", "");
                                    } catch (JSONException e) {
                                        aviGetSearchNum.setVisibility(View.GONE);
                                        e.printStackTrace();
                                    }
                                    if (PhNumer.equals(searchNum.getText().toString())) {
                                        try {
                                            coName = jsonObj.getString("ContactName");
                                        } catch (JSONException e) {
                                            aviGetSearchNum.setVisibility(View.GONE);
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } else {
                                coName = "";
                            }
                            // The matched name is not shown yet; the first server must answer
                            // first, and validateJson then decides which name source to use.
                            getSearchedNumRes(getTypeInfo);
                        }
                    } else {
                        MyDynamicToast.warningMessage(SearchNumberActivity.this, "Enter valid mobile number");
                        searchRes.setVisibility(View.INVISIBLE);
                        aviGetSearchNum.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                // Parse errors from the asset or from the saved contacts array only print a trace
                // here.
                e.printStackTrace();
            }
        } else {
            MyDynamicToast.informationMessage(SearchNumberActivity.this, "Check your internet connection..");
        }
    }

    public void getSearchedNumRes(final JSONObject getTypeInfo) throws JSONException {

        if (MyUtils.isConnectedToInternet(SearchNumberActivity.this)) {
            RequestParams requestParams = new RequestParams();
            // The typed text is read again here, so any edit made since callSearchFunction started
            // is what gets sent.
            requestParams.add("mobile[]", searchNum.getText().toString());

            AsyncHttpClient client = new AsyncHttpClient();

            client.addHeader("authorization", "YOUR_AUTHORIZATION_KEY");

            client.addHeader("Content-Type", "application/x-www-form-urlencoded");
            // Timeout of 1000 * 90 ms, that is 90 seconds.
            client.setTimeout(1000 * 90);

            client.post(serveUrl + "search", requestParams, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(String content) {

                    try {

                        // A body that is not a JSON object throws here and ends the search with
                        // the network-error toast.
                        searchResult = new JSONObject(content);
                        validateJson(searchResult, getTypeInfo);

                    } catch (JSONException e) {
                        aviGetSearchNum.setVisibility(View.GONE);
                        MyDynamicToast.warningMessage(SearchNumberActivity.this, "Network error, Please try again!");
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Throwable error, String content) {

                    MyDynamicToast.warningMessage(SearchNumberActivity.this, "Network error, Please try again!");
                    aviGetSearchNum.setVisibility(View.GONE);

                }
            });
        } else {
            MyDynamicToast.informationMessage(SearchNumberActivity.this, "Check your internet connection..");
        }
    }

    public void validateJson(JSONObject searchResultJ, JSONObject getTypeInfo) {
        try {
            // This is only a presence check. A response without a "data" array throws here,
            // skips both display paths and hides the spinner.
            searchResultJ.getJSONArray("data");
            // showFrom: 0 - local contact name, 1 - ReDuWho result, 2 - NumFind result
            if (coName != null && !coName.equals("")) {
                showNamefromServer(null, getTypeInfo, 0);
            } else {
                callReNumfind(searchNum.getText().toString(), getTypeInfo);
            }
        } catch (JSONException e) {
            aviGetSearchNum.setVisibility(View.GONE);
            MyDynamicToast.warningMessage(SearchNumberActivity.this, "Network error, Please try again!");
            e.printStackTrace();
        }
    }

    /**
     * Asks the second server about the number, sending the stored user id and token, and hands the
     * parsed reply to validateNumFindJson. Every failure path hides the spinner.
     */
    private JSONObject callReNumfind(String ph, final JSONObject getTypeInfo) {
        if (MyUtils.isConnectedToInternet(SearchNumberActivity.this)) {
            RequestParams requestParams = new RequestParams();
            SharedPreferences settings = getSharedPreferences("MobileLocator", MODE_PRIVATE);
            // A missing user_id or user_token is sent as an empty string.
            String user_id = settings.getString("user_id", "");
            String user_token = settings.getString("user_token", "");
            requestParams.add("Number", searchNum.getText().toString());
            requestParams.add("user_id", user_id);
            requestParams.add("CountryCode", "91");
            requestParams.add("Bearer", "YOUR_BEARER_KEY");
            requestParams.add("token", user_token);

            AsyncHttpClient client = new AsyncHttpClient();

            client.addHeader("Content-Type", "application/x-www-form-urlencoded");
            client.setTimeout(1000 * 90);

            client.post(serveUrlN + "search", requestParams, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(String content) {

                    try {

                        getNumFindResult = new JSONObject(content);
                        validateNumFindJson(getNumFindResult, getTypeInfo);

                    } catch (JSONException e) {
                        // Also reached when the reply lacks "status_code", or has status "1"
                        // without an "info" object, because validateNumFindJson throws in those
                        // cases.
                        aviGetSearchNum.setVisibility(View.GONE);
                        MyDynamicToast.warningMessage(SearchNumberActivity.this, "Number was not with us!");
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Throwable error, String content) {

                    MyDynamicToast.warningMessage(SearchNumberActivity.this, "Network error, Please try again!");
                    aviGetSearchNum.setVisibility(View.GONE);

                }
            });
        } else {
            MyDynamicToast.informationMessage(SearchNumberActivity.this, "Check your internet connection..");
        }
        return getNumFindResult;

    }

    private void validateNumFindJson(JSONObject getNumFindResult, JSONObject getTypeInfo) throws JSONException {
        String nameJstring = "";
        // getString throws when "status_code" is absent, and that exception is caught by the
        // response handler.
        String fnp = getNumFindResult.getString("status_code");
        // Only status_code "1" with an "info" object holding a non-null name uses the server's
        // name. Every other case builds {"name": <typed number>}, so the result panel is still
        // shown with the number as its title.
        if (fnp.equals("1")) {
            JSONObject infoJsonobject = getNumFindResult.getJSONObject("info");
            // An empty info object, or a name that is missing or JSON null, counts as no name.
            if (infoJsonobject.length() > 0 && !infoJsonobject.isNull("name")) {
                showNamefromServer(infoJsonobject, getTypeInfo, 2);
            } else {
                // The typed text becomes the name. showNamefromServer then shows the number as the
                // title, and because the name equals the number, it skips the rating prompt.
                nameJstring = "{\"name\":\"" + searchNum.getText().toString() + "\"}";
                JSONObject json = new JSONObject(nameJstring);
                showNamefromServer(json, getTypeInfo, 2);
            }
        } else {
            nameJstring = "{\"name\":\"" + searchNum.getText().toString() + "\"}";
            JSONObject json = new JSONObject(nameJstring);
            showNamefromServer(json, getTypeInfo, 2);
        }
    }

    /**
     * Fills the result panel from one of three name sources chosen by showFrom, saves the search,
     * and may schedule the rating screen. serverResult is null only on the showFrom 0 path. With
     * showFrom 1, an empty data array leaves the name empty.
     */
    private void showNamefromServer(JSONObject serverResult, final JSONObject getTypeInfo, int showFrom) throws JSONException {
        String personName = "";
        if (showFrom == 1) {
            JSONArray jarr = serverResult.getJSONArray("data");
            if (jarr.length() > 0) {
                JSONObject jobj = (JSONObject) jarr.get(0);
                personName = jobj.getString("title");
            }
        } else if (showFrom == 2) {
            personName = serverResult.getString("name");
        } else {
            personName = coName;
        }

        aviGetSearchNum.setVisibility(View.GONE);
        searchRes.setVisibility(View.VISIBLE);
        numberText.setText(searchNum.getText().toString());
        // Android's org.json returns the text "null" for a JSON null value, so that text also
        // counts as no name and the number is shown instead.
        if (personName != null && !personName.equals("") && !personName.equals("null")) {
            mnumber.setText(personName);
        } else {
            mnumber.setText(searchNum.getText().toString());
        }
        // The asset entry's "desc" is the area and its "name" the operator. "desc" is present
        // because callSearchFunction rejected entries without it.
        areaText.setText(getTypeInfo.getString("desc"));
        retypeMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        operatorText.setText(getTypeInfo.getString("name"));
        // In the recent-search entry, "number" holds the name (or the typed number when the name
        // is empty) and "phNumber" holds the typed number.
        JSONObject searchObj = new JSONObject();
        if (searchObj != null) {
            try {
                searchObj.put("carrier", getTypeInfo.getString("name"));
                searchObj.put("phNumber", searchNum.getText().toString());
                if (personName != null && !personName.equals("")) {
                    searchObj.put("number", personName);
                } else {
                    searchObj.put("number", searchNum.getText().toString());
                }
                searchObj.put("location", getTypeInfo.getString("desc"));
            } catch (Exception e) {
                System.out.println("Exception : " + e);
            }
        }

        // Saved before setAdapter runs, so the new entry appears at the top of the rebuilt list.
        DataHandler.getInstance().saveToRecentSearches(searchObj, SearchNumberActivity.this);
        setAdapter();
        // The rating screen is offered only when the name differs from the typed number and rating
        // is not yet done. It opens 3000 ms later unless the activity is finishing by then.
        if (!personName.equals(searchNum.getText().toString()) && !DataHandler.getInstance().isRatingDone(SearchNumberActivity.this)) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    Intent intent = new Intent(SearchNumberActivity.this, RatingActivity.class);
                    startActivity(intent);
                }
            }, 3000);
        }

    }

    /**
     * Opens the rating screen at once, without the delay or the rating-done check used after a
     * result.
     */
    private void displayRatingPopUp() {
        Intent i = new Intent(SearchNumberActivity.this, RatingActivity.class);
        startActivity(i);

    }

    /**
     * Sends a GET to serveUrlD followed directly by the number and passes the parsed reply to
     * validateReDuWhoJson.
     */
    private JSONObject callReDuWho(String ph, final JSONObject getTypeInfo) {
        if (MyUtils.isConnectedToInternet(SearchNumberActivity.this)) {
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Content-Type", "application/x-www-form-urlencoded");
            client.setTimeout(1000 * 90);

            client.get(serveUrlD + ph, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(String content) {

                    try {

                        getReDuWhoResult = new JSONObject(content);
                        validateReDuWhoJson(getReDuWhoResult, getTypeInfo);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Throwable error, String content) {

                    MyDynamicToast.warningMessage(SearchNumberActivity.this, "Network error, Please try again!");

                }
            });
        } else {
            MyDynamicToast.informationMessage(SearchNumberActivity.this, "Check your internet connection..");
        }
        return getReDuWhoResult;

    }

    private void validateReDuWhoJson(JSONObject getReDuWhoResult, JSONObject getTypeInfo) throws JSONException {
        // A null or empty reply stops here. A non-empty "data" array shows the title of its first
        // entry, while an empty array falls back to the NumFind server. A reply without "data"
        // throws, and the response handler catches it.
        if (getReDuWhoResult != null && getReDuWhoResult.length() > 0) {
            JSONArray jarr = getReDuWhoResult.getJSONArray("data");
            if (jarr.length() > 0) {
                showNamefromServer(getReDuWhoResult, getTypeInfo, 1);
            } else {
                callReNumfind(searchNum.getText().toString(), getTypeInfo);
            }
        }
    }


    /**
     * Returns true when the contacts provider has at least one entry matching the number, which is
     * URL-encoded into the PhoneLookup filter URI. Querying the provider needs the READ_CONTACTS
     * permission.
     */
    public boolean contactExists(Context context, String number) {
        /// number is the phone number
        Uri lookupUri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number));
        String[] mPhoneNumberProjection = {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME};
        Cursor cur = context.getContentResolver().query(lookupUri, mPhoneNumberProjection, null, null, null);
        try {
            if (cur.moveToFirst()) {
                return true;
            }
        } finally {
            // The finally block closes the cursor on both the true and the false return paths.
            if (cur != null)
                cur.close();
        }
        return false;
    }

    /**
     * Rebuilds the list from the saved searches on each call. With no saved searches, the section
     * is made invisible, which keeps its space in the layout.
     */
    public void setAdapter() {

        dataSet = getDataSet();
        if (dataSet.size() > 0) {
            recentSearchlay.setVisibility(View.VISIBLE);
            mAdapter = new RecentSearchAdapter(SearchNumberActivity.this, R.layout.recent_searches, dataSet);
            simpleList.setAdapter(mAdapter);
        } else {
            recentSearchlay.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Returns the asset entry whose "number" equals phNum, or the last one if several match.
     * Returns an empty object when none match and null when the file cannot be read. An entry
     * without "number" throws JSONException to the caller.
     */
    public JSONObject loadJSONFromAsset(String phNum) throws JSONException {
        JSONObject relJsonObj = new JSONObject();
        String json = null;
        try {

            InputStream is = getAssets().open("mobiletype.json");

            // The whole asset is read into a buffer sized by available(), using a single read
            // call.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                if (obj.getString("number").equals(phNum)) {
                    relJsonObj = obj;
                }
            }

            return relJsonObj;

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

    }

    @Override
    public void onBackPressed() {
        // super runs first and finishes the activity, and the ad counter then runs on the way out.
        // FloatingViewService.AD_COUNT is static and shared with that service. With frequency 3
        // and the counter at 0, presses take it to 1, 2 and 3. The fourth press finds 3, shows the
        // ad if MainActivity has one loaded, and resets the counter to 0.
        super.onBackPressed();
        if (MyUtils.isConnectedToInternet(SearchNumberActivity.this)) {
            if (StaticDataHandler.getInstance().getShowInterstitialAd() != null
                    && StaticDataHandler.getInstance().getShowInterstitialAd().equals("true")
                    && StaticDataHandler.getInstance().getAdFrequency() > 0) {
                if (StaticDataHandler.getInstance().getAdFrequency() == FloatingViewService.AD_COUNT) {
                    if (MainActivity.pObj != null && MainActivity.pObj.pInterstitialAd.isLoaded()) {
                        MainActivity.pObj.pInterstitialAd.show();
                    }
                    // The counter resets even when no ad was loaded, so a missed ad is not retried
                    // on the next press.
                    FloatingViewService.AD_COUNT = 0;
                } else {
                    FloatingViewService.AD_COUNT = FloatingViewService.AD_COUNT + 1;
                }
            }
        }
    }

    /**
     * Walks the saved searches backwards from the end of the array, so the newest come first, and
     * keeps entries only while j is below 2, giving the two most recent. j rises for every entry,
     * including one that throws, so a broken entry still uses one of the two slots.
     */
    private ArrayList<RecentSearchBean> getDataSet() {

        JSONArray reSearhces = DataHandler.getInstance().getRecentSearches(this);
        ArrayList<RecentSearchBean> results = new ArrayList<RecentSearchBean>();
        int j = 0;
        if (reSearhces.length() != 0) {
            for (int i = reSearhces.length(); i > 0; i--) {
                String recentsearch = "", carName = "", location = "", phNum = "";
                if (j < 2) {
                    try {

                        JSONObject contactsJsonObject = reSearhces.getJSONObject(i - 1);
                        if (contactsJsonObject.getString("number") != null) {
                            recentsearch = contactsJsonObject.getString("number");
                        } else {
                            recentsearch = contactsJsonObject.getString("phNumber");
                        }

                        // An entry missing any of these keys throws and is skipped after a printed
                        // message.
                        carName = contactsJsonObject.getString("carrier");
                        location = contactsJsonObject.getString("location");
                        phNum = contactsJsonObject.getString("phNumber");
                        results.add(j, new RecentSearchBean(recentsearch, carName, location, phNum));
                    } catch (Exception ex) {
                        System.out.println("Exception in recent searches");
                    }
                }
                j = j + 1;
            }
        }

        return results;
    }
}
