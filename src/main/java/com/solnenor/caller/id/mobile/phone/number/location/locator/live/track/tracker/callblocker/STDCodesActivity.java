/*
 * Lists STD codes read from the std.json asset as "sdca-code" strings and filters them as the user
 * types in selState. onCreate registers the text watcher, loads the asset into stdArray, then
 * calls setCities to build the full list and mAdapter. Text that parses to a non-zero integer is
 * matched against codes by substring in getFilterDataSet. Any other text puts mAdapter back and
 * passes the text to its filter. onBackPressed shares the interstitial back-press counter with
 * Requests.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class STDCodesActivity extends AppCompatActivity {

    ListView citiesList;
    LinearLayout selectCityLay;
    LinearLayout locationLay;
    EditText selState;
    ArrayList<String> dataSet = null;
    /**
     * Set only when the asset is read and parsed; getDataSet and getFilterDataSet call length() on
     * it, so it must be non-null by the time they run.
     */
    JSONArray stdArray = null;

    /**
     * Created only when the full list is non-empty; the watcher's non-numeric branch relies on it.
     */
    private StdCitiesAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stdcodes);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        selectCityLay = (LinearLayout)findViewById(R.id.selectCityLay);
        locationLay = (LinearLayout)findViewById(R.id.locationLay);
        selState = (EditText)findViewById(R.id.selState);
        citiesList = (ListView)findViewById(R.id.citiesList);

        selState.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // num stays 0 for empty, non-numeric or out-of-int-range text, and "0" also parses
                // to 0; all of these go to the name filter. "011" parses to 11 and goes to the
                // code search with the text "011".
                int num = 0;
                String text = s.toString();
                try {
                    num = Integer.parseInt(text);
                }
                catch(NumberFormatException nfe){
                    System.out.println("Could not parse " + nfe);
                }
                if(num != 0){

                    dataSet = getFilterDataSet(s);
                    // When nothing matches, the previous adapter stays, so the list keeps its old
                    // rows. mAdapter keeps the full list for the name filter below.
                    if (dataSet.size() > 0) {
                            citiesList.setAdapter(new StdCitiesAdapter(STDCodesActivity.this, R.layout.list_view_codes, dataSet));
                        citiesList.setTextFilterEnabled(true);
                    }
                }
                else {
                    // The full adapter is put back because a code search may have replaced it with
                    // a filtered one.
                    citiesList.setAdapter(mAdapter);
                    mAdapter.getFilter().filter(s);
                }
            }
        });

        try {
            InputStream is = getAssets().open("std.json");

            // The buffer is sized from available() and filled by one read call.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            String json = new String(buffer, "UTF-8");
            // Each element is expected to be an object with "code" and "sdca" string fields.
            stdArray = new JSONArray(json);

        } catch (JSONException e) {
            // Errors are only printed, so stdArray stays null on any failure.
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Runs after the load attempt so stdArray is already set.
        setCities();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home-up arrow, is treated as back, so the ad counter runs
        // here too.
        onBackPressed();
        return true;
    }

    private ArrayList<String> getFilterDataSet(CharSequence s) {

        JSONArray filterArray = stdArray;
        ArrayList<String> resultSet = new ArrayList<>();
        String code = "";

        int jsonsize = filterArray.length();
        int jsoncount = 0;

        if (jsonsize != 0) {
            // Walks from the last element to the first, so matches come out in reverse asset
            // order; with three entries the indexes are 2, 1, 0.
            for (int i = jsonsize; i > 0; i--) {
                jsoncount = i - 1;
                try {
                    JSONObject jsonChildObject = filterArray.getJSONObject(jsoncount);
                    String localCode = jsonChildObject.getString("code");
                    String localName = jsonChildObject.getString("sdca");

                    // Plain substring match on the code, so typing "12" matches codes such as
                    // "0123" and "1204".
                    if(localCode.contains(s)) {
                        // For example, sdca "Alpha" with code "0123" gives "Alpha-0123".
                        code = localName + "-" + localCode;
                        resultSet.add(code);
                    }
                } catch (Exception e) {
                    System.out.println("Exception in recent searches");
                }
            }
        }

        return resultSet;
    }

    private void setCities() {

        //for builit-in files
        dataSet = getDataSet();

        if (dataSet.size() > 0) {
            mAdapter = new StdCitiesAdapter(this, R.layout.list_view_codes, dataSet);
            citiesList.setAdapter(mAdapter);
            citiesList.setTextFilterEnabled(true);
        }
    }

    private ArrayList<String> getDataSet() {
        JSONArray dataArray = stdArray;
        ArrayList<String> resultSet = new ArrayList<>();
        // position always equals the list size, so add(position, ...) appends, giving the same
        // reverse order as the filter.
        int position = 0;
        String code = "";

        int jsonsize = dataArray.length();
        int jsoncount = 0;

        if (jsonsize != 0) {
            for (int i = jsonsize; i > 0; i--) {
                jsoncount = i - 1;
                try {
                    JSONObject jsonChildObject = dataArray.getJSONObject(jsoncount);
                    String localCode = jsonChildObject.getString("code");
                    String localName = jsonChildObject.getString("sdca");

                    code = localName + "-" + localCode;

                    resultSet.add(position, code);
                    position = position + 1;
                } catch (Exception e) {
                    System.out.println("Exception in recent searches");
                }
            }
        }

        return resultSet;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same shared counter rule as in Requests: when online, the flag is "true" and the
        // frequency is above 0, the ad is shown once AD_COUNT reaches the frequency, otherwise
        // AD_COUNT goes up by one.
        if(MyUtils.isConnectedToInternet(STDCodesActivity.this)) {
            if (StaticDataHandler.getInstance().getShowInterstitialAd() != null && StaticDataHandler.getInstance().getShowInterstitialAd().equals("true")) {
                if (StaticDataHandler.getInstance().getAdFrequency() > 0) {
                    if (StaticDataHandler.getInstance().getAdFrequency() == FloatingViewService.AD_COUNT) {
                        if(MainActivity.pObj != null){
                            if (MainActivity.pObj.pInterstitialAd.isLoaded()) {
                                MainActivity.pObj.pInterstitialAd.show();
                            }
                        }
                        // Reset whether or not an ad was actually shown.
                        FloatingViewService.AD_COUNT = 0;

                    } else {
                        FloatingViewService.AD_COUNT = FloatingViewService.AD_COUNT + 1;
                    }
                }
            }
        }
    }
}
