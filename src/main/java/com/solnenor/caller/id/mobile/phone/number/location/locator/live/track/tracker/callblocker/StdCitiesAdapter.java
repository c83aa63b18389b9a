/*
 * Adapts a list of "code-city" strings for a ListView, showing the code and the city name in the
 * two text views of list_view_codes. Each item is split at its dash each time its row is drawn.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class StdCitiesAdapter extends ArrayAdapter<String> {

    static class ViewHolder {
        TextView mNmber;
        TextView mName;
    }

    /**
     * Holds the same list that was passed to the superclass, while getView reads items through
     * getItem.
     */
    ArrayList<String> list = new ArrayList<String>();
    private Context context;

    public StdCitiesAdapter(Context ctx, int txtViewResourceId, ArrayList<String> objects) {
        super(ctx, txtViewResourceId, objects);
        context = ctx;
        list = objects;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so the passed convertView and the holder tag are
        // never reused.
        ViewHolder viewHolder = new ViewHolder();
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = mInflater.inflate(R.layout.list_view_codes, null);
        viewHolder.mNmber = (TextView) convertView.findViewById(R.id.textView);
        viewHolder.mName = (TextView) convertView.findViewById(R.id.textView1);

        convertView.setTag(viewHolder);
        // items are "code-city"
        String[] value = getItem(position).split("\\-");
        // Splitting "022-Mumbai" gives code "022" and city "Mumbai". An item without a dash has no
        // value[1] and throws ArrayIndexOutOfBoundsException, and any text after a second dash is
        // not shown.
        String codeVal = value[0];
        String cityName = value[1];
        viewHolder.mNmber.setText(codeVal);
        viewHolder.mName.setText(cityName);
        return convertView;
    }
}
