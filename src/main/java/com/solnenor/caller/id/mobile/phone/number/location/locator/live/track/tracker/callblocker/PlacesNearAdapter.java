/*
 * Serves one mixed list in which each element's class picks its row. getItemViewType maps
 * app-install and content ads to their own view types and everything else to a place row,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder repeats the same switch to
 * fill it. Ad rows are filled through FloatingViewService's populate methods, while place rows
 * bind a PlacesNearBean and open a map URL on tap.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.ArrayList;

/**
 * Rows of PlacesNearBean (name, address, distance, type) mixed with native ads. Tapping a place
 * opens directions to it.
 */
class PlacesNearAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The values only need to be distinct; onCreateViewHolder and onBindViewHolder both switch on
     * them.
     */
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int NATIVE_APP_INSTALL_AD_VIEW_TYPE = 1;
    private static final int NATIVE_CONTENT_AD_VIEW_TYPE = 2;
    private final Context mContext;
    /**
     * Kept by reference, not copied, so changes the caller makes to the list appear after a notify
     * call.
     */
    private final ArrayList<Object> mRecyclerViewItems;

    PlacesNearAdapter(Context context, ArrayList<Object> recyclerViewItems) {
        this.mContext = context;
        this.mRecyclerViewItems = recyclerViewItems;
    }

    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = mRecyclerViewItems.get(position);
        if (item instanceof NativeAppInstallAd) {
            return NATIVE_APP_INSTALL_AD_VIEW_TYPE;
        } else if (item instanceof NativeContentAd) {
            return NATIVE_CONTENT_AD_VIEW_TYPE;
        }
        // Anything that is not one of the two ad classes falls through to the place type.
        return MENU_ITEM_VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case NATIVE_APP_INSTALL_AD_VIEW_TYPE:
                // The root of ad_app_install must be a NativeAppInstallAdView, because binding
                // casts itemView to it; the same holds for ad_content and NativeContentAdView.
                return new NativeAppInstallAdViewHolder(inflater.inflate(R.layout.ad_app_install, parent, false));
            case NATIVE_CONTENT_AD_VIEW_TYPE:
                return new NativeContentAdViewHolder(inflater.inflate(R.layout.ad_content, parent, false));
            default:
                return new PlaceViewHolder(inflater.inflate(R.layout.place_near, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the same type decision as onCreateViewHolder, so each cast below matches the holder
        // built for that position.
        switch (getItemViewType(position)) {
            case NATIVE_APP_INSTALL_AD_VIEW_TYPE:
                FloatingViewService.populateAppInstallAdView((NativeAppInstallAd) mRecyclerViewItems.get(position), (NativeAppInstallAdView) holder.itemView);
                break;
            case NATIVE_CONTENT_AD_VIEW_TYPE:
                FloatingViewService.populateContentAdView((NativeContentAd) mRecyclerViewItems.get(position), (NativeContentAdView) holder.itemView);
                break;
            // Every non-ad item must be a PlacesNearBean, or the cast in the next line throws.
            default:
                ((PlaceViewHolder) holder).bind((PlacesNearBean) mRecyclerViewItems.get(position));
        }
    }

    class PlaceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView name, address, distance, type;
        private CardView card;
        private PlacesNearBean currentObj;

        PlaceViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.placeName);
            address = (TextView) view.findViewById(R.id.placeAddress);
            distance = (TextView) view.findViewById(R.id.placeDistance);
            type = (TextView) view.findViewById(R.id.placeType);
            card = (CardView) view.findViewById(R.id.placeCard);
        }

        void bind(PlacesNearBean place) {
            // Saved for onClick, so a recycled holder opens whichever place it was bound to last.
            currentObj = place;
            name.setText(place.getPlaceName());
            address.setText(place.getPlaceAddress());
            distance.setText(place.getPlaceDistance());
            type.setText(place.getPlaceType());
            card.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getDirectionSD is appended as the query part of the maps URL, and ACTION_VIEW lets
            // the system choose an app to show it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?" + currentObj.getDirectionSD()));
            mContext.startActivity(intent);
        }
    }
}
