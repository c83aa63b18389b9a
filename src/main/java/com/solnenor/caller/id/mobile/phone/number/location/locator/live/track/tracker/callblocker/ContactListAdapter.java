/*
 * A RecyclerView adapter over a mixed list of ContactOBJNew rows and native ad objects, choosing a
 * layout from each item's runtime type. Ad items are filled by FloatingViewService's static
 * populate methods, and contact items by MenuItemViewHolder. getFilter narrows the shown list by
 * name or number, while the full list given to the constructor is kept so that every later search
 * starts from it.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.CardView;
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

class ContactListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * The list currently shown, which publishResults replaces. contactList keeps the constructor's
     * list, so an empty query restores everything.
     */
    private List<Object> mRecyclerViewItems;
    private final Context mContext;
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int NATIVE_APP_INSTALL_AD_VIEW_TYPE = 1;
    private static final int NATIVE_CONTENT_AD_VIEW_TYPE = 2;
    private List<Object> contactList;
    String deviceMan = Build.MANUFACTURER;

    ContactListAdapter(Context context,
                       List<Object> recyclerViewItems) {
        this.mContext = context;
        this.mRecyclerViewItems = recyclerViewItems;
        contactList = recyclerViewItems;
    }

    @Override
    public int getItemCount() {
        if (mRecyclerViewItems != null)
        return mRecyclerViewItems.size();
        else
            return 0;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                List<Object> shownList;
                // An empty query brings back the full list, ads included.
                if (charString.isEmpty()) {
                    shownList = contactList;
                } else {
                    List<Object> filteredList = new ArrayList<>();
                    for (Object row : contactList) {
                        if (row instanceof ContactOBJNew) {
                            ContactOBJNew contact=(ContactOBJNew) row;
                            // Name matching ignores case; number matching does not, and uses the
                            // raw constraint. For example, "RA" matches a contact named "library
                            // desk", and "987" matches "9876543210". Only ContactOBJNew rows are
                            // tested, so ads never appear in a filtered list.
                            if (contact.getContactName().toLowerCase().contains(charString.toLowerCase()) || contact.getContactNumber().contains(constraint)) {
                                filteredList.add(row);
                            }
                        }
                    }
                    // performFiltering runs on a Filter worker thread, so only publishResults
                    // assigns the shown list, on the UI thread, and notifies.
                    shownList = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = shownList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                if (filterResults != null){
                    // The values are cast to ArrayList, so the list given to the constructor must
                    // be an ArrayList for the empty-query case to pass through.
                    mRecyclerViewItems = (ArrayList<Object>) filterResults.values;
                    notifyDataSetChanged();
                }

            }
        };
    }

    /**
     * Anything that is not one of the two ad types is treated as a contact, and onBindViewHolder
     * casts it to ContactOBJNew.
     */
    @Override
    public int getItemViewType(int position) {
        Object recyclerViewItem = mRecyclerViewItems.get(position);
        if (recyclerViewItem instanceof NativeAppInstallAd) {
            return NATIVE_APP_INSTALL_AD_VIEW_TYPE;
        } else if (recyclerViewItem instanceof NativeContentAd) {
            return NATIVE_CONTENT_AD_VIEW_TYPE;
        }
        return MENU_ITEM_VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type inflates its own layout; the default case covers contact rows.
        switch (viewType) {
            case NATIVE_APP_INSTALL_AD_VIEW_TYPE:
                View appInstallLayoutView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ad_app_install, parent, false);
                return new NativeAppInstallAdViewHolder(appInstallLayoutView);

            case NATIVE_CONTENT_AD_VIEW_TYPE:
                View contentLayoutView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ad_content, parent, false);
                return new NativeContentAdViewHolder(contentLayoutView);

            default:
                View menuItemLayoutView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.contact, parent, false);
                return new MenuItemViewHolder(menuItemLayoutView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {

            case NATIVE_APP_INSTALL_AD_VIEW_TYPE:
                NativeAppInstallAd appInstallAd = (NativeAppInstallAd) mRecyclerViewItems.get(position);
                FloatingViewService.populateAppInstallAdView(appInstallAd, (NativeAppInstallAdView) holder.itemView);
                break;

            case NATIVE_CONTENT_AD_VIEW_TYPE:
                NativeContentAd contentAd = (NativeContentAd) mRecyclerViewItems.get(position);
                FloatingViewService.populateContentAdView(contentAd, (NativeContentAdView) holder.itemView);
                break;

            default:
                // The cast holds because getItemViewType sends every non-ad item to this branch.
                ContactOBJNew cobj = (ContactOBJNew) mRecyclerViewItems.get(position);
                final MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;
                menuItemHolder.setListeners(cobj);
        }
    }

    /**
     * Holds the views of one contact card. setListeners rebinds them each time the holder is
     * reused, and currentObj keeps the contact last bound.
     */
    public class MenuItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameText,locationText,operatorText,avatarText;
        private ImageView img;
        private CardView card;
        ContactOBJNew currentObj;

        MenuItemViewHolder(View view) {
            super(view);
            nameText =(TextView) view.findViewById(R.id.nameC);
            locationText =(TextView) view.findViewById(R.id.nameloc);
            operatorText =(TextView) view.findViewById(R.id.nameOp);
            avatarText =(TextView) view.findViewById(R.id.imageView2);
            card =(CardView) view.findViewById(R.id.contactCard);


        }

        /**
         * The first character of the name becomes the avatar letter; an empty name shows none.
         */
        public void setListeners(ContactOBJNew obj) {
            currentObj = obj;
            String cname =currentObj.getContactName();
            avatarText.setText(cname.isEmpty() ? "" : cname.substring(0, 1));
            nameText.setText(currentObj.getContactName());
            locationText.setText(currentObj.getContactLocation());
            operatorText.setText(currentObj.getContactOperator());
            // A fresh Random colour is picked on every bind, with each channel from 0 to 255 since
            // start is 0. As a result, a contact's avatar colour changes whenever its row is
            // rebound, for example after scrolling.
            Random rnd = new Random();
            /* used to generate random color values*/
            int start = 0;
            int red = start + rnd.nextInt(256 - start);
            int green = start + rnd.nextInt(256 - start);
            int blue = start + rnd.nextInt(256 - start);

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.OVAL);
            gradientDrawable.setColor(Color.rgb(red, green, blue));
            avatarText.setBackground(gradientDrawable);
            // Clicks go to this holder's onClick, which acts only on the contactCard id.
            card.setOnClickListener(this);


        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.contactCard:
                    callIntent();
                    break;

            }

        }

        private void callIntent() {
        }
    }

}
