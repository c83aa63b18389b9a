/*
 * Lists recent number searches in a ListView, building one row per RecentSearchBean that shows its
 * number, phone number, carrier and location text. isGoogleMapsInstalled separately asks the
 * package manager whether Google Maps is present.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class RecentSearchAdapter extends ArrayAdapter<RecentSearchBean> {

    String deviceMan = Build.MANUFACTURER;

    /**
     * After construction this refers to the list passed to the constructor, not a copy.
     */
    ArrayList<RecentSearchBean> list = new ArrayList<RecentSearchBean>();

    private Context context;


    public RecentSearchAdapter(Context context, int textViewResourceId, ArrayList<RecentSearchBean> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.list = objects;
    }


    static class ViewHolder {
        TextView mNmber;
        TextView mphNum;
        TextView mCarrier;
        TextView mlocation;
        ImageView viewOnMap;
    }


    @Override
    public int getCount() {
        // Delegates to ArrayAdapter, so the row count is the size of the adapter's item list.
        return super.getCount();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is never reused. The ViewHolder is
        // stored as the row's tag, but nothing here reads it back.
        RecentSearchAdapter.ViewHolder viewHolder = new RecentSearchAdapter.ViewHolder();

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent, so the layout_ attributes on the XML root are not applied.
        View view = inflater.inflate(R.layout.recent_searches, null);

        viewHolder.mNmber = (TextView) view.findViewById(R.id.renameC);
        viewHolder.mphNum = (TextView) view.findViewById(R.id.renameNum);
        viewHolder.mlocation = (TextView) view.findViewById(R.id.renameloc);
        viewHolder.mCarrier = (TextView) view.findViewById(R.id.renameOp);
        viewHolder.viewOnMap = (ImageView) view.findViewById(R.id.viewonMap);


        view.setTag(viewHolder);

        final RecentSearchBean object = getItem(position);

        viewHolder.mNmber.setText(object.getNumber());
        viewHolder.mphNum.setText(object.getPhNum());
        viewHolder.mCarrier.setText(object.getCarrier());
        viewHolder.mlocation.setText(object.getLocation());

        viewHolder.viewOnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        return view;
    }

    public boolean isGoogleMapsInstalled() {
        try {
            // The Maps package lookup either succeeds, meaning Maps is installed, or throws
            // NameNotFoundException, which is returned as false.
            context.getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
            return true;
        } catch
                (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
