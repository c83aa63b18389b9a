/*
 * Shows the user's followers in a RecyclerView list that can also carry native ad items, and lets
 * each follower be removed after a confirmation dialog. The host passes one list of mixed objects;
 * getItemViewType picks a layout per item by its runtime type, onCreateViewHolder inflates it, and
 * onBindViewHolder fills ads through FloatingViewService or hands a RequestListBean to
 * MenuItemViewHolder.setListeners. The Filter narrows the visible list by name or number while
 * contactList keeps the full list. A confirmed delete hides the card, posts an encoded request to
 * the locate server, and on success marks Profile.followersEdited and finishes the hosting
 * Activity.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class FollowersListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; each value must stay distinct so RecyclerView recycles holders only within
     * their own layout.
     */
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int NATIVE_APP_INSTALL_AD_VIEW_TYPE = 1;
    private static final int NATIVE_CONTENT_AD_VIEW_TYPE = 2;
    private final Context mContext;
    String serveUrl;
    String loggedMobile;
    /**
     * Items currently shown; publishResults replaces it with each filter result, while contactList
     * keeps the list the filter searches.
     */
    private List<Object> mRecyclerViewItems;
    private List<Object> contactList;
    String deviceMan= Build.MANUFACTURER;
    String contactName;

    /**
     * Both fields start as the same list reference, so with no query the shown list and the full
     * list are one object.
     */
    FollowersListAdapter(Context context, List<Object> recyclerViewItems) {
        this.mContext = context;
        this.mRecyclerViewItems = recyclerViewItems;
        this.contactList = recyclerViewItems;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so RecyclerView asks for no positions.
        if (mRecyclerViewItems != null) {

            return mRecyclerViewItems.size();
        }
        return 0;
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new Filter; performFiltering builds the result list and
        // publishResults swaps it in and redraws.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                String charString = charSequence.toString();
                List<Object> shownList;
                // An empty query restores the full contactList, ad items included.
                if (charString.isEmpty()) {
                    shownList = contactList;
                } else {
                    ArrayList<Object> filteredList = new ArrayList<>();
                    // Only RequestListBean rows can match, so any ad items are dropped while a
                    // query is active.
                    for (Object rList : contactList) {
                        if (rList instanceof RequestListBean) {
                            RequestListBean vModel = (RequestListBean) rList;
                            String conNumber = vModel.getContactNumber();
                            // The name test ignores case and the number test uses the raw query;
                            // for example, query "ann" matches a name "Joanne", and query "98"
                            // matches a number containing "98".
                            if (vModel.getContactName().toLowerCase().contains(charString.toLowerCase()) || conNumber.contains(charSequence)) {

                                filteredList.add(rList);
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
            protected void publishResults(CharSequence charSequence, FilterResults userResults) {

                if (userResults != null) {
                    // The whole shown list is swapped, so positions now refer to the filtered
                    // rows, and notifyDataSetChanged rebinds every visible holder.
                    mRecyclerViewItems = (ArrayList<Object>) userResults.values;
                    notifyDataSetChanged();
                }
            }
        };
    }

    @Override
    public int getItemViewType(int position) {
        // The layout is chosen by the item's runtime class; anything that is not one of the two
        // native ad types is treated as a follower row.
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

        // Each branch inflates without attaching to the parent, since RecyclerView attaches the
        // view itself.
        switch (viewType) {
            case NATIVE_APP_INSTALL_AD_VIEW_TYPE:
                View nativeAppInstallLayoutView =
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.ad_app_install, parent, false);
                return new NativeAppInstallAdViewHolder(nativeAppInstallLayoutView);
            case NATIVE_CONTENT_AD_VIEW_TYPE:
                View nativeContentLayoutView =
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.ad_content, parent, false);
                return new NativeContentAdViewHolder(nativeContentLayoutView);
            default:
                View itemLayoutView =
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.follower_list, parent, false);
                return new MenuItemViewHolder(itemLayoutView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is worked out again from the item, so it matches the holder built in
        // onCreateViewHolder for the same position.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case NATIVE_APP_INSTALL_AD_VIEW_TYPE:
                FloatingViewService.populateAppInstallAdView((NativeAppInstallAd) mRecyclerViewItems.get(position),
                        (NativeAppInstallAdView) holder.itemView);
                break;
            case NATIVE_CONTENT_AD_VIEW_TYPE:
                FloatingViewService.populateContentAdView((NativeContentAd) mRecyclerViewItems.get(position),
                        (NativeContentAdView) holder.itemView);
                break;
            default:
                // Items here are expected to be RequestListBean; any other object reaching this
                // branch fails the cast.
                Object recyclerViewItem = mRecyclerViewItems.get(position);
                RequestListBean rList = (RequestListBean) recyclerViewItem;
                ((MenuItemViewHolder) holder).setListeners(rList);
                break;

        }
    }

    /**
     * Holds one follower card; setListeners runs on every bind, so all per-row state is reset
     * there rather than in the constructor.
     */
    public class MenuItemViewHolder extends RecyclerView.ViewHolder
            implements
            View.OnClickListener {
        private TextView reuestName;
        private ImageView cancelR;
        CardView installApppcontactCard;
        RequestListBean currentObj;

        MenuItemViewHolder(View view) {
            super(view);
            reuestName = (TextView) view.findViewById(R.id.reuestName);
            cancelR = (ImageView) view.findViewById(R.id.cancelR);

            installApppcontactCard = (CardView) view.findViewById(R.id.installApppcontactCard);

        }
        /**
         * Stores the bound row in currentObj so the dialog and network callbacks act on this row,
         * shows its name, and attaches the delete flow to cancelR.
         */
        public void setListeners(RequestListBean rList) {
            currentObj=rList;
            String contactName = currentObj.getContactName();
            SharedPreferences spMobile=mContext.getSharedPreferences("MobileLocator", Context.MODE_PRIVATE);
            loggedMobile = spMobile.getString("mobileNumber", "");
            reuestName.setText(contactName);
            // Holders are reused, and a card hidden by an earlier delete on this holder would stay
            // hidden without this reset.
            installApppcontactCard.setVisibility(View.VISIBLE);
            serveUrl= StaticDataHandler.getInstance().getLocateUrl();

            // Delete flow: confirm, hide the card at once, post the request, then either finish
            // the screen or show the card again with a message.
            cancelR.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage("Are you sure you want to delete your follower.");
                    // The dialog can be closed only through Yes or No; No does nothing, so the row
                    // stays as it is.
                    builder.setCancelable(false);

                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The card is hidden before the server answers; showCardAgain undoes
                            // this when the request does not succeed.
                            installApppcontactCard.setVisibility(View.GONE);
                            String mToken="";
                            if(SplashActivity.splashObj!=null){
                                mToken=SplashActivity.splashObj.getAuthorizationKey();
                            }

                            // The request payload is sent Base64-encoded and padded by insertPeriodically
                            String s="requestor_mobile:"+currentObj.getContactNumber()+"~receiver_mobile:"+currentObj.getContactTime()+"~request_type:2~app_type:2";
                            // The key:value pairs joined by "~" are Base64-encoded using the
                            // platform charset of getBytes.
                            byte[] encodeByte = Base64.encode(s.getBytes(), Base64.DEFAULT);
                            String mMessage=null;
                            try {
                                mMessage = new String(encodeByte, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            // Base64.DEFAULT breaks long output into lines, so newlines are
                            // stripped before insertPeriodically runs, and again on its result so
                            // the posted value has none.
                            mMessage=mMessage.replaceAll("\n","");
                            mMessage= FloatingViewService.insertPeriodically(mMessage, "a", 1);
                            mMessage= mMessage.replaceAll("\n","");
                            // The delete goes to the "request" endpoint under the base URL from
                            // StaticDataHandler, sent as the form field "cookieval".
                            String mLocateUrl=serveUrl+"request";

                            RequestParams params = new RequestParams();
                            params.add("cookieval",mMessage);
                            AsyncHttpClient client = new AsyncHttpClient();
                            client.addHeader("authorization", mToken);
                            client.addHeader("Content-Type", "application/x-www-form-urlencoded");
                            // Timeout in milliseconds, so 90000 is 90 seconds before onFailure
                            // runs.
                            client.setTimeout(90000);
                            client.post(mLocateUrl, params, new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(String response) {
                                    try {
                                        JSONObject responseObj = new JSONObject(response);
                                        // Only status "1" counts as success; any other status
                                        // shows the server's "message" text and restores the card.
                                        if (!responseObj.getString("status").equals("1")) {
                                            showCardAgain(responseObj.getString("message"));
                                            return;
                                        }
                                        // The flag is set before the screen closes so other code
                                        // that reads Profile.followersEdited can see a change was
                                        // made; the cast requires mContext to be an Activity.
                                        Profile.followersEdited=true;
                                        ((Activity)mContext).finish();

                                    } catch (JSONException e) {
                                        showCardAgain("Network error, Please try again!");
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onFailure(int statusCode, Throwable error, String content) {
                                    // Both this and a JSON parse error use the same generic
                                    // message and restore the card.
                                    showCardAgain("Network error, Please try again!");
                                }
                            });
                        }
                    });

                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {


                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();

                }
            });
        }

        /** The request was not done: the hidden card shows again, with why. */
        private void showCardAgain(String message) {
            installApppcontactCard.setVisibility(View.VISIBLE);
            Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onClick(View v) {
            int clickPosition = this.getPosition();
            switch (v.getId()) {

            }
        }

        private void removeFromList(int clickPosition, int longClickPosition) {

        }
    }
}
