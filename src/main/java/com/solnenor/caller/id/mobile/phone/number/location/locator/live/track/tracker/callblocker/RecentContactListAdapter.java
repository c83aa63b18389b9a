/*
 * Backs a RecyclerView that mixes recent-call rows with native app-install and content ads in one
 * List<Object>, choosing a layout for each item by its runtime type. getItemViewType maps each
 * entry to one of three view-type constants, and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder then either hands an ad to FloatingViewService's populate methods or binds a
 * RecentContactOBJ through MenuItemViewHolder.setListeners. The adapter keeps two references: the
 * full list given to the constructor and the list currently shown. The Filter replaces only the
 * shown list, with the matching call rows, and leaves the full list untouched.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class RecentContactListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private final Context mContext;
    /**
     * Items currently displayed. This starts as the same list object as contactList and is swapped
     * for the filter's result in publishResults.
     */
    private List<Object> mRecyclerViewItems;
    /**
     * Full unfiltered list. Every filter pass searches this list, so clearing the query brings
     * back every item, ads included.
     */
    private List<Object> contactList;
    String deviceMan = Build.MANUFACTURER;


    RecentContactListAdapter(Context context, List<Object> recyclerViewItems) {
        this.mContext = context;
        this.mRecyclerViewItems = recyclerViewItems;
        this.contactList = recyclerViewItems;
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero items.
        if (mRecyclerViewItems != null) {
            return mRecyclerViewItems.size();
        } else {
            return 0;
        }

    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<Object> shownList;
                // An empty query returns the full list itself, not a copy.
                if (charString.isEmpty()) {
                    shownList = contactList;
                } else {
                    List<Object> filteredList = new ArrayList<>();
                    for (Object object : contactList) {
                        // Only call rows are tested, so ads never appear in the result of a
                        // non-empty query.
                        if (object instanceof RecentContactOBJ) {
                            RecentContactOBJ row = (RecentContactOBJ) object;
                            // A row matches when its name contains the query ignoring case, or its
                            // number contains the query exactly as typed. For example, "jo"
                            // matches the name "John" and "98" matches any number containing 98. A
                            // null name falls through to the number check.
                            if ((row.getreContactName() != null && row.getreContactName().toLowerCase().contains(charString.toLowerCase())) || row.getreContactNum().contains(charSequence)) {
                                filteredList.add(object);
                            }
                        }
                    }
                    shownList = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = shownList;
                return filterResults;

            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                if (filterResults != null) {
                    // Replaces the shown list and redraws every row; contactList still holds the
                    // full set for the next search.
                    mRecyclerViewItems = (ArrayList<Object>) filterResults.values;
                    notifyDataSetChanged();
                }
            }
        };
    }

    @Override
    public int getItemViewType(int position) {
        // Each ad class gets its own type and every other entry is treated as a call row. Any item
        // that is not an ad must therefore be a RecentContactOBJ, or the cast in onBindViewHolder
        // fails.
        Object recyclerViewItem = mRecyclerViewItems.get(position);
        if (recyclerViewItem instanceof NativeAppInstallAd) {
            return NATIVE_APP_INSTALL_AD_VIEW_TYPE;
        } else if (recyclerViewItem instanceof NativeContentAd) {
            return NATIVE_CONTENT_AD_VIEW_TYPE;
        } else {
            return MENU_ITEM_VIEW_TYPE;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case NATIVE_APP_INSTALL_AD_VIEW_TYPE:
                View appInstallLayoutView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ad_app_install, parent, false);
                return new NativeAppInstallAdViewHolder(appInstallLayoutView);
            case NATIVE_CONTENT_AD_VIEW_TYPE:
                View contentLayoutView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ad_content, parent, false);
                return new NativeContentAdViewHolder(contentLayoutView);
            case MENU_ITEM_VIEW_TYPE:
            // An unknown view type falls back to the call-row layout.
            default:
                View menuItemLayoutView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recent_contact, parent, false);
                return new MenuItemViewHolder(menuItemLayoutView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the item at this position, so it must match the type the
        // holder was created with.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case NATIVE_APP_INSTALL_AD_VIEW_TYPE:
                NativeAppInstallAd appInstallAd = (NativeAppInstallAd) mRecyclerViewItems.get(position);
                FloatingViewService.populateAppInstallAdView(appInstallAd, (NativeAppInstallAdView) holder.itemView);
                break;
            case NATIVE_CONTENT_AD_VIEW_TYPE:
                NativeContentAd nativeContentAd = (NativeContentAd) mRecyclerViewItems.get(position);
                FloatingViewService.populateContentAdView(nativeContentAd, (NativeContentAdView) holder.itemView);
                break;
            default:
                RecentContactOBJ obj = (RecentContactOBJ) mRecyclerViewItems.get(position);
                MenuItemViewHolder holderView = (MenuItemViewHolder) holder;
                holderView.setListeners(obj);
                break;
        }
    }

    /**
     * Holds the views of one call row, binds a RecentContactOBJ into them and handles taps on the
     * map icon.
     */
    public class MenuItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameText;
        private TextView locationText;
        private TextView operatorText;
        private TextView avatarText, typeIcon, defaultText;
        private TextView timeText;
        private ImageView mapImage;
        RecentContactOBJ currentObj;

        MenuItemViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.renameC);
            locationText = view.findViewById(R.id.renameloc);
            operatorText = view.findViewById(R.id.renameOp);
            avatarText = view.findViewById(R.id.reimageView2);
            typeIcon = view.findViewById(R.id.retype);
            defaultText = view.findViewById(R.id.redefault);
            timeText = view.findViewById(R.id.reTime);
            mapImage = view.findViewById(R.id.callHismap);
        }


        /**
         * Binds every field of the given call into the row. The call type picks the icon: OUTGOING
         * shows the incoming drawable turned 270 degrees, INCOMING the same drawable turned 90
         * degrees, and MISSED the missed drawable at 270 degrees. A null or any other value shows
         * the blocked-call drawable. Rotation is set only in the three named cases, so a reused
         * holder keeps the rotation from its previous bind in the other cases.
         */
        public void setListeners(RecentContactOBJ obj) {
            this.currentObj = obj;
            if (this.currentObj.getreType() == null) {
                typeIcon.setBackgroundResource(R.drawable.block_call);
            } else {
                if (this.currentObj.getreType().equals("OUTGOING")) {
                    typeIcon.setRotation(270);
                    typeIcon.setBackgroundResource(R.drawable.incoming);
                } else if (this.currentObj.getreType().equals("INCOMING")) {
                    typeIcon.setRotation(90);
                    typeIcon.setBackgroundResource(R.drawable.incoming);
                } else if (this.currentObj.getreType().equals("MISSED")) {
                    typeIcon.setRotation(270);
                    typeIcon.setBackgroundResource(R.drawable.missedse);
                } else {
                    typeIcon.setBackgroundResource(R.drawable.block_call);
                }
            }

            timeText.setText(currentObj.getReTime());

            // Without a saved name, the number becomes the title and the default avatar replaces
            // the letter avatar.
            if (this.currentObj.getreContactName() == null) {
                nameText.setText(this.currentObj.getreContactNum().toString());
                avatarText.setVisibility(View.GONE);
                defaultText.setVisibility(View.VISIBLE);
            } else {
                avatarText.setVisibility(View.VISIBLE);
                defaultText.setVisibility(View.GONE);
                String alphText = this.currentObj.getreContactName().toString();
                // A new random RGB colour, with each channel from 0 to 255, is drawn on every
                // bind. The same contact's circle can therefore change colour whenever its row is
                // rebound while scrolling.
                Random rnd = new Random();
                int color1 = rnd.nextInt(256);
                int color2 = rnd.nextInt(256);
                int color3 = rnd.nextInt(256);
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.OVAL);
                drawable.setColor(Color.rgb(color1, color2, color3));
                avatarText.setBackground(drawable);
                // The letter avatar shows the first character of the name.
                avatarText.setText(alphText.substring(0, 1));
                nameText.setText(this.currentObj.getreContactName());
            }
            // A location of "0" is shown as Not Found; any other value is shown as is.
            if (this.currentObj.getreContactLocation().equals("0")) {
                locationText.setText("Not Found");
            } else {
                locationText.setText(this.currentObj.getreContactLocation());
            }

            operatorText.setText(this.currentObj.getreContactOperator());
            // The holder itself is the click listener, and onClick reacts only to the map view's
            // id.
            mapImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.callHismap) {
                callIntent();
            }
        }

        private void callIntent() {
        }
    }

    /**
     * The native app install ad view type.
     */
    private static final int NATIVE_APP_INSTALL_AD_VIEW_TYPE = 1;

    // The native content ad view type.
    private static final int NATIVE_CONTENT_AD_VIEW_TYPE = 2;

    // The menu item view type.
    private static final int MENU_ITEM_VIEW_TYPE = 0;

}
