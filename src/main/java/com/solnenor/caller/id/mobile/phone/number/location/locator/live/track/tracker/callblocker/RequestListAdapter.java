/*
 * Shows pending follow requests in a RecyclerView that mixes RequestListBean rows with native
 * app-install and content ads, and lets the user accept or cancel each request. getItemViewType
 * picks a view type from the item's class, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder either hands an ad to FloatingViewService to fill or passes a request row to
 * MenuItemViewHolder.setListeners. The filter swaps mRecyclerViewItems for a subset, while
 * contactList keeps the full list. Accept and cancel each ask for confirmation in a dialog, hide
 * the card, and post an encoded payload to the request endpoint. They then either finish the host
 * Activity or show the card again with an error.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

class RequestListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * View type codes. getItemViewType, onCreateViewHolder and onBindViewHolder all switch on
     * these values, so a new item kind needs a constant and a case in all three.
     */
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int NATIVE_APP_INSTALL_AD_VIEW_TYPE = 1;
    private static final int NATIVE_CONTENT_AD_VIEW_TYPE = 2;
    /**
     * serveUrl and loggedMobile are rewritten by every setListeners call and shared by all rows,
     * so the accept and cancel handlers read whatever the most recent bind stored.
     */
    String serveUrl;
    String deviceMan;
    String loggedMobile,contactName;
    private final Context mContext;
    /**
     * mRecyclerViewItems is what the list shows and may be replaced by the filter. contactList
     * keeps the list given to the constructor, so an empty query can restore it.
     */
    private List<Object> mRecyclerViewItems;
    private List<Object> contactList;
    /**
     * Both lists start as the same reference. The request handlers cast mContext to Activity to
     * finish it, so the context passed here must be an Activity.
     */
    RequestListAdapter(Context context, List<Object> recyclerViewItems) {
        this.deviceMan = Build.MANUFACTURER;
        this.mContext = context;
        this.mRecyclerViewItems = recyclerViewItems;
        contactList=recyclerViewItems;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return (mRecyclerViewItems != null ? mRecyclerViewItems.size() : 0);
    }

    @Override
    public Filter getFilter()
    {
        // Filter runs performFiltering on a worker thread and publishResults on the UI thread, so
        // only publishResults touches the adapter's list and notifies the view.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // constraint.toString() throws on null, so callers must pass text, using an empty
                // string to clear the filter.
                String charString = constraint.toString();
                List<Object> shownList;
                // An empty query restores the full original list, ads included.
                if (charString.isEmpty()) {
                    shownList = contactList;
                } else {
                    List<Object> filteredList = new ArrayList<>();
                    // Only RequestListBean items can match, so ads are dropped from every
                    // non-empty result.
                    for (Object object : contactList) {

                        if (object instanceof RequestListBean) {
                            // instance of RequestListBean
                            RequestListBean dcClassName = (RequestListBean) object;
                            // Name matching ignores case, while number matching is a plain
                            // substring test: "ra" matches "Ravi", and "987" matches any number
                            // that contains those digits in that order.
                            if (dcClassName.getContactName().toLowerCase().contains(charString.toLowerCase()) || dcClassName.getContactNumber().contains(constraint)) {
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
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if(results!=null)
                {
                    // Replacing the shown list and calling notifyDataSetChanged redraws every row.
                    // contactList is left untouched, so later queries still search the full set.
                    mRecyclerViewItems = (ArrayList<Object>) results.values;
                    notifyDataSetChanged();
                }

            }
        };
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not one of the two ad classes is treated as a request row, and
        // onBindViewHolder will cast it to RequestListBean.
        Object recyclerViewItem = mRecyclerViewItems.get(position);

        if (recyclerViewItem instanceof NativeAppInstallAd) {
            return NATIVE_APP_INSTALL_AD_VIEW_TYPE;
        }else if (recyclerViewItem instanceof NativeContentAd){
            return NATIVE_CONTENT_AD_VIEW_TYPE;
        }
        return MENU_ITEM_VIEW_TYPE;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType. Any value other than the two ad codes falls through
        // to the request row layout.
        switch (viewType) {
            case NATIVE_APP_INSTALL_AD_VIEW_TYPE:
                View unifiedNativeLayoutView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.ad_app_install,parent, false);
                return new NativeAppInstallAdViewHolder(unifiedNativeLayoutView);
            case NATIVE_CONTENT_AD_VIEW_TYPE:
                View contentLayoutView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.ad_content,parent, false);
                return new NativeContentAdViewHolder(contentLayoutView);
            default://MENU_ITEM_VIEW_TYPE
                View menuItemLayoutView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.request_list,parent, false);
                return new MenuItemViewHolder(menuItemLayoutView);
        }

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case NATIVE_APP_INSTALL_AD_VIEW_TYPE:
                NativeAppInstallAd nativeAppInstallAd = (NativeAppInstallAd)mRecyclerViewItems.get(position);
                // The cast needs the root view of the inflated ad_app_install layout to be a
                // NativeAppInstallAdView. The content ad case below has the same need with
                // NativeContentAdView.
                FloatingViewService. populateAppInstallAdView(nativeAppInstallAd, (NativeAppInstallAdView) holder.itemView);
                break;
            case NATIVE_CONTENT_AD_VIEW_TYPE:
                NativeContentAd nativeContentAd = (NativeContentAd)mRecyclerViewItems.get(position);
                FloatingViewService.populateContentAdView(nativeContentAd, (NativeContentAdView) holder.itemView);
                break;
            default:
                // it is type MENU_ITEM_VIEW_TYPE
                RequestListBean currentObject = (RequestListBean) mRecyclerViewItems.get(position);
                MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;
                // Holders are recycled across positions, so each bind points the click listeners
                // at the bean for the current position.
                menuItemHolder.setListeners(currentObject);
                break;
        }
    }

    /**
     * Holds one request row: the name text, the accept and cancel icons, and the card that is
     * hidden while a request is in flight.
     */
    public class MenuItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView  reuestName ;
        private ImageView acceptR,cancelR;
        CardView installApppcontactCard;
        /**
         * The bean from the latest bind. The dialog callbacks read it only when they fire, so it
         * is the row the user tapped as long as the holder has not been rebound in between.
         */
        RequestListBean currentObj;

        MenuItemViewHolder(View itemView) {
            super(itemView);
            reuestName = (TextView) itemView.findViewById(R.id.reuestName);
            acceptR=(ImageView)itemView.findViewById(R.id.acceptR);
            cancelR=(ImageView)itemView.findViewById(R.id.cancelR);
            installApppcontactCard=(CardView)itemView.findViewById(R.id.installApppcontactCard);
        }

        public void setListeners(RequestListBean currentObj) {
            this.currentObj=currentObj;
            String contactName=this.currentObj.getContactName();
            // Read on each bind into adapter-level fields; the accept and cancel posts append
            // "request" to this URL.
            serveUrl = StaticDataHandler.getInstance().getLocateUrl();
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("MobileLocator", Context.MODE_PRIVATE);
            loggedMobile = sharedPreferences.getString("mobileNumber", "");
            reuestName.setText(contactName);
            // A recycled holder may still have its card hidden from an earlier request, so binding
            // makes it visible again.
            installApppcontactCard.setVisibility(View.VISIBLE);
            acceptR.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mContext);
                    builder.setMessage("Are you sure you want to accept Follow request");
                    builder.setCancelable(false);
                    builder.setPositiveButton(
                            "Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The card is hidden before the network call so the row cannot
                                    // be tapped again. showCardAgain restores it on any failure.
                                    installApppcontactCard.setVisibility(View.GONE);
                                    // Without a SplashActivity.splashObj, the authorization header
                                    // is sent as an empty string.
                                    String authKey = "";
                                    if (SplashActivity.splashObj != null) {
                                        authKey = SplashActivity.splashObj.getAuthorizationKey();


                                    }



                                    // The accept payload is key:value pairs joined by ~, with
                                    // request_type 1. For example, number 111 and contact time 222
                                    // give
                                    // requestor_mobile:111~receiver_mobile:222~request_type:1~app_type:2.
                                    String sendingMob = "requestor_mobile:" + currentObj.getContactNumber() + "~receiver_mobile:" + currentObj.getContactTime() + "~request_type:1~app_type:2";
                                    // Base64.DEFAULT breaks long output into lines, which is why
                                    // newlines are stripped before and after the next transform.
                                    byte[] data = Base64.encode(sendingMob.getBytes(), Base64.DEFAULT);
                                    String encriptedTxt = null;
                                    try {
                                        encriptedTxt = new String(data, "UTF-8");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    // The Base64 text is passed through
                                    // FloatingViewService.insertPeriodically with "a" and 1, and
                                    // the result is sent as the single cookieval form field.
                                    String cookVal = FloatingViewService.insertPeriodically(encriptedTxt.replaceAll("\n", ""), "a", 1);
                                    cookVal = cookVal.replaceAll("\n", "");

                                    RequestParams paramss = new RequestParams();
                                    paramss.add("cookieval", cookVal);
                                    AsyncHttpClient networkclient = new AsyncHttpClient();
                                    networkclient.addHeader("authorization", authKey);
                                    networkclient.addHeader("Content-Type", "application/x-www-form-urlencoded");
                                    // Allows up to 90 seconds before the post is reported through
                                    // onFailure.
                                    networkclient.setTimeout(90000);
                                    networkclient.post(serveUrl + "request", paramss, new AsyncHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(String response) {
                                            try {
                                                JSONObject responseObj = new JSONObject(response);
                                                // Only a status of "1" counts as success. Any other
                                                // value shows the server's message and brings the
                                                // card back.
                                                if (!responseObj.getString("status").equals("1")) {
                                                    showCardAgain(responseObj.getString("message"));
                                                    return;
                                                }
                                                // Sets the static Profile.requestEdited flag before
                                                // this screen opens the popup and closes.
                                                Profile.requestEdited=true;
                                                SharedPreferences sharedPreferences = mContext.getSharedPreferences("MobileLocator", Context.MODE_PRIVATE);
                                                sharedPreferences.getString("firstName", "");

                                                    // The popup receives the contact time as
                                                    // senderNumber and the contact number as
                                                    // reciverNumber. The FromRequestAccept extra makes
                                                    // it word its text as an acceptance notice and hide
                                                    // its reject button.
                                                    Intent intRLP = new Intent(mContext, RequestLocConfirmPopup.class);
                                                    intRLP.putExtra("contactName", currentObj.getContactName());
                                                    intRLP.putExtra("reciverId", "");
                                                    intRLP.putExtra("senderNumber", currentObj.getContactTime());
                                                    intRLP.putExtra("reciverNumber",currentObj.getContactNumber() );
                                                    intRLP.putExtra("FromRequestAccept", "true");
                                                    // The popup is started and the host Activity is then
                                                    // finished, so the popup takes the place of the
                                                    // request list.
                                                    mContext.startActivity(intRLP);
                                                    ((Activity) mContext).finish();

                                            } catch (JSONException e) {
                                                // A reply that is not JSON, or that lacks status or
                                                // message, is reported to the user as a network
                                                // error.
                                                showCardAgain("Network error, Please try again!");
                                                e.printStackTrace();
                                            }
                                        }
                                        @Override
                                        public void onFailure(int i, Throwable cause, String content) {
                                            // Transport failures and timeouts bring the card back
                                            // so the user can retry.
                                            showCardAgain("Network error, Please try again!");
                                        }
                                    });


                                }
                            });
                    // "No" only closes the dialog: nothing is sent and the card stays visible.
                    builder.setNegativeButton(
                            "No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Action for 'NO' Button
                                }
                            });
                    //Creating dialog box
                    android.support.v7.app.AlertDialog alert = builder.create();
                    alert.show();



                }
            });
            cancelR.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mContext);
                    builder.setMessage("Are you sure you want to cancel Follow request");
                    builder.setCancelable(false);
                    builder.setPositiveButton(
                            "Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Cancel follows the same hide, post and restore flow as
                                    // accept, but sends request_type 2 and opens no follow-up
                                    // popup.
                                    installApppcontactCard.setVisibility(View.GONE);
                                    String authKey = "";
                                    if (SplashActivity.splashObj != null) {
                                        authKey = SplashActivity.splashObj.getAuthorizationKey();


                                    }
                                    // The only difference from the accept payload is request_type
                                    // 2.
                                    String sendingMob = "requestor_mobile:" + currentObj.getContactNumber() + "~receiver_mobile:" + currentObj.getContactTime() + "~request_type:2~app_type:2";
                                    byte[] data = Base64.encode(sendingMob.getBytes(), Base64.DEFAULT);
                                    String encriptedTxt = null;
                                    try {
                                        encriptedTxt = new String(data, "UTF-8");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    String cookVal = FloatingViewService.insertPeriodically(encriptedTxt.replaceAll("\n", ""), "a", 1);
                                    cookVal = cookVal.replaceAll("\n", "");

                                    RequestParams paramss = new RequestParams();
                                    paramss.add("cookieval", cookVal);
                                    AsyncHttpClient networkclient = new AsyncHttpClient();
                                    networkclient.addHeader("authorization", authKey);
                                    networkclient.addHeader("Content-Type", "application/x-www-form-urlencoded");
                                    networkclient.setTimeout(90000);
                                    networkclient.post(serveUrl + "request", paramss, new AsyncHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(String response) {
                                            try {
                                                JSONObject responseObj = new JSONObject(response);
                                                if (!responseObj.getString("status").equals("1")) {
                                                    showCardAgain(responseObj.getString("message"));
                                                    return;
                                                }
                                                // After the flag is set, the host Activity is
                                                // closed, which again needs mContext to be an
                                                // Activity.
                                                Profile.requestEdited=true;
                                                ((Activity) mContext).finish();

                                            } catch (JSONException e) {
                                                showCardAgain("Network error, Please try again!");
                                                e.printStackTrace();
                                            }
                                        }
                                        @Override
                                        public void onFailure(int i, Throwable cause, String content) {
                                            showCardAgain("Network error, Please try again!");
                                        }
                                    });


                                }
                            });
                    builder.setNegativeButton(
                            "No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Action for 'NO' Button
                                }
                            });
                    //Creating dialog box
                    android.support.v7.app.AlertDialog alert = builder.create();
                    alert.show();



                }
            });

        }
        /** The request was not done: the hidden card shows again, with why. */
        private void showCardAgain(String message) {
            // Called from the network handlers after the dialog is gone. It re-shows this holder's
            // card, which may by then show a different bean if the row was rebound.
            installApppcontactCard.setVisibility(View.VISIBLE);
            Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onClick(View v) {
            int itemPosition = getPosition();
            int itemId = v.getId();

        }
    }


}
