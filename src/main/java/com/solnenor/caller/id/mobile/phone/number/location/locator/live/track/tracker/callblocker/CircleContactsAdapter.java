/*
 * Shows a RecyclerView list of AppInstalledContacts and narrows it with a Filter. The constructor
 * keeps the given list twice: contactList stays the full set that the filter always searches,
 * while mRecyclerViewItems is what getItemCount and onBindViewHolder read and what publishResults
 * replaces. Each holder remembers the contact it last bound, so a tap builds a SendRequest intent
 * from that contact plus the sender number stored in the MobileLocator preferences.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of AppInstalledContacts (name, circle, number), filterable by name or number. Tapping a
 * contact opens SendRequest, whose server reply decides between a follow request and an invitation.
 */
class CircleContactsAdapter extends RecyclerView.Adapter<CircleContactsAdapter.ContactViewHolder> implements Filterable {
    private final Context mContext;
    /**
     * Starts as the same list object as contactList; after filtering it points to a new list, so a
     * filter never changes the full list.
     */
    private List<Object> mRecyclerViewItems;
    private final List<Object> contactList;

    CircleContactsAdapter(Context context, ArrayList<Object> recyclerViewItems) {
        this.mContext = context;
        this.mRecyclerViewItems = recyclerViewItems;
        this.contactList = recyclerViewItems;
    }

    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // The name match ignores case, but the number match below uses the raw query, so
                // typing "98" matches any number containing "98". An empty query matches every
                // row, which restores the full list.
                String query = charSequence.toString().toLowerCase();
                List<Object> filtered = new ArrayList<>();
                for (Object row : contactList) {
                    // Every item must be an AppInstalledContacts; any other object makes this cast
                    // throw.
                    AppInstalledContacts contact = (AppInstalledContacts) row;
                    if (contact.getContactName().toLowerCase().contains(query) || contact.getContactNumber().contains(charSequence)) {
                        filtered.add(row);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = filtered;
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread after performFiltering, so swapping the list and
                // notifying here keeps the adapter and the RecyclerView in step.
                mRecyclerViewItems = (List<Object>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.contact, parent, false));
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        holder.bind((AppInstalledContacts) mRecyclerViewItems.get(position));
    }

    class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView avatar, name, circle, number;
        private CardView card;
        private AppInstalledContacts currentObj;

        ContactViewHolder(View view) {
            super(view);
            avatar = (TextView) view.findViewById(R.id.imageView2);
            name = (TextView) view.findViewById(R.id.nameC);
            circle = (TextView) view.findViewById(R.id.nameloc);
            number = (TextView) view.findViewById(R.id.nameOp);
            card = (CardView) view.findViewById(R.id.contactCard);
        }

        void bind(AppInstalledContacts contact) {
            // Stored for onClick, which reads it at tap time; rebinding a recycled holder
            // overwrites it with the new row.
            currentObj = contact;
            // The first character of the name becomes a letter avatar; an empty name gives an
            // empty avatar instead of a substring error.
            avatar.setText(contact.getContactName().isEmpty() ? "" : contact.getContactName().substring(0, 1));
            avatar.setBackgroundColor(0xFF1565C0);
            name.setText(contact.getContactName());
            circle.setText(contact.getContactLocation());
            number.setText(contact.getContactNumber());
            card.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            String mobile = mContext.getSharedPreferences("MobileLocator", Context.MODE_PRIVATE).getString("mobileNumber", "");
            Intent intent = new Intent(mContext, SendRequest.class);
            intent.putExtra("contactName", currentObj.getContactName());
            // Drops spaces, dashes and "+91" so the receiver is a bare number: "+91 98765-43210"
            // becomes "9876543210".
            intent.putExtra("reciverNumber", currentObj.getContactNumber().replace(" ", "").replace("-", "").replace("+91", ""));
            intent.putExtra("senderNumber", mobile);
            intent.putExtra("reciverId", "");
            intent.putExtra("userNotInDB", "false");
            mContext.startActivity(intent);
        }
    }
}
