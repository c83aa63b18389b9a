/*
 * Changes only two hooks of Following: the request type it returns and the adapter it builds over
 * the fetched rows.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The people who follow me: Following's screen over request_type 3, with FollowersListAdapter.
 */
public class Followers extends Following {

    @Override
    protected String requestType() {
        return "3";
    }

    @Override
    protected RecyclerView.Adapter listAdapter(ArrayList<Object> rows) {
        // Passes this screen to the adapter as its context.
        return new FollowersListAdapter(this, rows);
    }
}
