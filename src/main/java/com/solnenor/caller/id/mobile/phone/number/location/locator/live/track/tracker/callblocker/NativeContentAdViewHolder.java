/*
 * A plain holder with no fields; PlacesNearAdapter binds the ad by casting its itemView to
 * NativeContentAdView.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holds one native ad row of a list.
 */
public class NativeContentAdViewHolder extends RecyclerView.ViewHolder {
    public NativeContentAdViewHolder(View view) {
        super(view);
    }
}
