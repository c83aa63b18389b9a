/*
 * Lists the recent number searches saved by DataHandler, newest first, in a ListView, with a
 * loading indicator shown until the list is filled. onCreate makes the indicator visible and calls
 * setAdapter. setAdapter uses getDataSet to turn the stored JSON array into RecentSearchBean
 * objects, then hands them to a RecentSearchAdapter that uses the recent_searches row layout.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllRecentSearches extends AppCompatActivity {

    AVLoadingIndicatorView aviLoader;
    private RecentSearchAdapter mAdapter;
    ListView allsimpleList;
    ArrayList<RecentSearchBean> dataSet = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_recent_searches);

        aviLoader = (AVLoadingIndicatorView)findViewById(R.id.aviAllRecent);
        aviLoader.setVisibility(View.VISIBLE);
        allsimpleList = (ListView)findViewById(R.id.allrecentlistView);

        setAdapter();
    }

    public void setAdapter() {
        dataSet = getDataSet();
        // The adapter is attached and the indicator hidden only when at least one entry was
        // converted; with none, the list gets no adapter.
        if (dataSet.size()>0) {
            mAdapter = new RecentSearchAdapter(this, R.layout.recent_searches, dataSet);
            allsimpleList.setAdapter(mAdapter);
            aviLoader.setVisibility(View.GONE);
        }
    }

    private ArrayList<RecentSearchBean> getDataSet() {

        // The returned array must not be null, since length() is called on it directly.
        JSONArray allRecentSearches = DataHandler.getInstance().getRecentSearches(this);
        ArrayList<RecentSearchBean> results = new ArrayList<RecentSearchBean>();

        if (allRecentSearches.length() != 0) {
            // Walks indices from the last down to 0. For example, with three stored entries i runs
            // 2, 1, 0, so the array's last element becomes results[0]. Because j always equals
            // results.size(), add(j, ...) appends.
            int maxC = allRecentSearches.length() - 1;
            int j = 0;
            // Newest entries first
            for (int i = maxC; i >= 0; i--) {

                try {
                    JSONObject line = allRecentSearches.getJSONObject(i);
                    String number = line.getString("number");
                    String carrier = line.getString("carrier");
                    String location = line.getString("location");
                    String phNumber = line.getString("phNumber");

                    // Each entry must have all four keys; an entry lacking one throws inside the
                    // try and is not added, and j only counts the entries added.
                    results.add(j, new RecentSearchBean(number, carrier, location, phNumber));
                    j++;
                }
                catch (Exception e) {
                    // A failed entry is only logged, and the loop moves on to the next index.
                    System.out.println("Exception in recent searches");
                }
            }
        }
        return  results;
    }
}
