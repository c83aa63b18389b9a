/*
 * Builds each row from scratch: the circle name at a position, plus a nested vertical RecyclerView
 * over the contacts at the same position.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One row per circle name, listing that circle's contacts from ContactListActivity.listOLists
 * through ContactListAdapter.
 */
public class MyAdapter1 extends ArrayAdapter<String> {
    private final int resource;

    public MyAdapter1(Context context, int resource, ArrayList<String> placeNames) {
        super(context, resource, placeNames);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every getView call inflates a new row and creates a new
        // nested adapter.
        View view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        ((TextView) view.findViewById(R.id.placeName)).setText(getItem(position));
        RecyclerView contacts = (RecyclerView) view.findViewById(R.id.placeContacts);
        contacts.setLayoutManager(new LinearLayoutManager(getContext()));
        // ContactListActivity.listOLists must line up index by index with placeNames; the copy
        // gives the nested adapter its own outer list.
        contacts.setAdapter(new ContactListAdapter(getContext(), new ArrayList<Object>(ContactListActivity.listOLists.get(position))));
        return view;
    }
}
