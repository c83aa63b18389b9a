/*
 * Handles Firebase Cloud Messaging callbacks for this app. A notification payload is broadcast
 * locally and plays a sound, but only while the app is in the foreground. A data payload is turned
 * into a JSONObject and passed to handleDataMessage, which reads title, message and a clickAction
 * naming the target screen. In the foreground it opens that screen at once through
 * ClickActionHelper and plays a sound; in the background it builds an intent for the target and
 * posts a tray notification through NotificationUtils. New registration tokens are only stored in
 * the "ah_firebase" preferences.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker.MainActivity;
import com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker.RequestFollowPopup;
import com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker.RequestLocPopup;
import com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker.RequestLocStatus;
import com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker.SplashActivity;
import com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker.util.NotificationUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    /**
     * Overwritten by each showNotificationMessage call; the foreground paths use local
     * NotificationUtils instances instead.
     */
    private NotificationUtils notificationUtils;

    /**
     * A message may carry both a notification and a data payload; both are handled independently
     * in that order.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        remoteMessage.getData().containsKey("langitude");
        // Check if message contains a notification payload.
        if (remoteMessage == null)
            return;

        if (remoteMessage.getNotification() != null) {
            Log.e(TAG, "Notification Body: " + remoteMessage.getNotification().getBody());
            handleNotification(remoteMessage.getNotification().getBody());
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());

            try {
                // The data map's toString output is parsed as JSON; handleDataMessage then needs a
                // "data" key that parses as an object, and any failure is only logged, so the
                // message is dropped.
                JSONObject json = new JSONObject(remoteMessage.getData().toString());
                handleDataMessage(json);
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        // The token is only saved under "regId"; registering it with a server has to happen
        // wherever that preference is read.
        getSharedPreferences("ah_firebase", MODE_PRIVATE).edit().putString("regId", token).apply();
    }

    /**
     * Acts only in the foreground, since while the app is in the background FCM puts notification
     * payloads in the tray itself.
     */
    private void handleNotification(String message) {
        if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
            // app is in foreground, broadcast the push message
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", message);
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

            // play notification sound
            NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
            notificationUtils.playNotificationSound();
        }

    }

    private void handleDataMessage(JSONObject json) {
        Log.e(TAG, "push json: " + json.toString());

        try {
            // title and message are required for every target; a missing key throws and ends
            // handling in the catch blocks at the end.
            JSONObject data = json.getJSONObject("data");

            String title = data.getString("title");
            String message = data.getString("message");
            Log.e(TAG, "title: " + title);
            Log.e(TAG, "message: " + message);
            Log.e(TAG, "imageUrl: " + "");

            if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
                // clickAction, latitude and langitude are read for every target, even those that
                // never use the coordinates, so a payload missing any of them is dropped before a
                // screen opens.
                String activityClass = data.getString("clickAction");
                String latit = data.getString("latitude");
                String langit = data.getString("langitude");
                // clickAction is matched against literal class-name strings; any unmatched value
                // falls through to MainActivity.
                if (activityClass.equals("MainActivity.class")) {
                    // A null bundle makes ClickActionHelper take its NEW_TASK plus CLEAR_TOP path.
                    ClickActionHelper.startActivity(MainActivity.class, null, MyFirebaseMessagingService.this);
                }
                else if (activityClass.equals("RequestLocPopup.class")) {
                    Bundle bundle = new Bundle();
                    // fireBasedID is required only by the two popup targets and is passed on so
                    // the popup can answer that request.
                    String fireBasedID = data.getString("fireBasedID");
                    bundle.putString("message", message);
                    bundle.putString("fireBasedID", fireBasedID);
                    System.out.println("*** fms Message :"+message);
                    ClickActionHelper.startActivity(RequestLocPopup.class, bundle, MyFirebaseMessagingService.this);
                }
                else if (activityClass.equals("RequestFollowPopup.class")) {
                    Bundle bundle = new Bundle();
                    String fireBasedID = data.getString("fireBasedID");
                    bundle.putString("message", message);
                    bundle.putString("fireBasedID", fireBasedID);
                    ClickActionHelper.startActivity(RequestFollowPopup.class, bundle, MyFirebaseMessagingService.this);
                }
                else if (activityClass.equals("RequestLocStatus.class")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("message", message);
                    bundle.putString("latitude",latit);
                    bundle.putString("title",title);
                    // fromContacts false selects the CLEAR_TOP path in ClickActionHelper and is
                    // also delivered to RequestLocStatus as an extra.
                    bundle.putBoolean("fromContacts",false);
                    bundle.putBoolean("requestAccept",true);
                    bundle.putString("langitude",langit);
                    ClickActionHelper.startActivity(RequestLocStatus.class, bundle, MyFirebaseMessagingService.this);
                }
                else {
                    ClickActionHelper.startActivity(MainActivity.class, null, MyFirebaseMessagingService.this);
                }

                // play notification sound
                NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
                notificationUtils.playNotificationSound();
            }
            else{
                // app is in background, show the notification in notification tray
                String activityClass = data.getString("clickAction");
                // In the background nothing is opened directly; the intent built below is only
                // launched when the user taps the tray notification.
                String latit = data.getString("latitude");
                String langit = data.getString("langitude");
                Intent resultIntent = null;
                if (activityClass.equals("MainActivity.class")) {
                    resultIntent = new Intent(getApplicationContext(), MainActivity.class);
                    resultIntent.putExtra("message", message);
                    showNotificationMessage(getApplicationContext(), title, message, "", resultIntent);
                }
                else if (activityClass.equals("RequestLocPopup.class")) {
                    resultIntent = new Intent(getApplicationContext(), RequestLocPopup.class);
                    // The first space-separated word of the message is taken as the sender's
                    // number, e.g. "12345 wants your location" gives "12345".
                    String []sp = message.split(" ");
                    String userName = sp[0];
                    // contactsList is a JSON array in the "MobileLocator" preferences; with the
                    // empty default the parse fails, locationData stays null and the loop is
                    // skipped.
                    String getContactList = getSharedPreferences("MobileLocator", Context.MODE_PRIVATE).getString("contactsList", "");
                    JSONArray locationData = null;
                    try {
                        locationData = new JSONArray(getContactList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String contactName = "";

                    // The loop does not break on a match, so when several contacts normalize to
                    // the same number the last one's name is used.
                    for (int i = 0; locationData != null && i < locationData.length(); i++) {
                        JSONObject contact = null;
                        try {
                            contact = locationData.getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String mNumber = "";
                        try {
                            // Stored numbers drop spaces and the "+91" text before comparison,
                            // e.g. "+91 12 345" becomes "12345" and matches the example above.
                            mNumber = contact.getString("PhNumer").replace(" ", "").replace("+91", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (mNumber.equals(userName)) {
                            try {
                                contactName = contact.getString("ContactName");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Only the intent extra gets the contact-name wording; the tray notification
                    // still shows the raw message passed below.
                    if (contactName != null && !contactName.equals("")) {
                        resultIntent.putExtra("message", contactName + " requested your exact location");
                    }
                    else{
                        resultIntent.putExtra("message", message);
                    }
                    resultIntent.putExtra("fireBasedID", data.getString("fireBasedID"));
                    showNotificationMessage(getApplicationContext(), title, message, "", resultIntent);
                }
                else if (activityClass.equals("RequestFollowPopup.class")) {
                    // The tray intent for this clickAction targets SplashActivity and carries the
                    // message and fireBasedID extras.
                    resultIntent = new Intent(getApplicationContext(), SplashActivity.class);
                    String []sp = message.split(" ");
                    String userName = sp[0];
                    String getContactList = getSharedPreferences("MobileLocator", Context.MODE_PRIVATE).getString("contactsList", "");
                    JSONArray locationData = null;
                    try {
                        locationData = new JSONArray(getContactList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String contactName = "";

                    for (int i = 0; locationData != null && i < locationData.length(); i++) {
                        JSONObject contact = null;
                        try {
                            contact = locationData.getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String mNumber = "";
                        try {
                            mNumber = contact.getString("PhNumer").replace(" ", "").replace("+91", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (mNumber.equals(userName)) {
                            try {
                                contactName = contact.getString("ContactName");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (contactName != null && !contactName.equals("")) {
                        // The text built on a name match is the same "requested your exact
                        // location" wording as in the RequestLocPopup branch.
                        resultIntent.putExtra("message", contactName + " requested your exact location");
                    }
                    else{
                        resultIntent.putExtra("message", message);
                    }
                    resultIntent.putExtra("fireBasedID", data.getString("fireBasedID"));
                    showNotificationMessage(getApplicationContext(), title, message, "", resultIntent);
                }
                else if (activityClass.equals("RequestLocStatus.class")) {
                    // RequestLocStatus receives the sender's coordinates plus the same
                    // fromContacts and requestAccept flags as in the foreground path.
                    resultIntent = new Intent(getApplicationContext(), RequestLocStatus.class);
                    resultIntent.putExtra("message", message);
                    resultIntent.putExtra("latitude",latit);
                    resultIntent.putExtra("title",title);
                    resultIntent.putExtra("fromContacts",false);
                    resultIntent.putExtra("requestAccept",true);
                    resultIntent.putExtra("langitude",langit);
                    showNotificationMessage(getApplicationContext(), title, message, "", resultIntent);
                }
                else {
                    resultIntent = new Intent(getApplicationContext(), MainActivity.class);
                    resultIntent.putExtra("message", message);
                    showNotificationMessage(getApplicationContext(), title, message, "", resultIntent);
                }
            }

        } catch (JSONException e) {
            // JSON errors and any other exception are logged separately; either way no screen or
            // notification is produced for this message.
            Log.e(TAG, "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }

    /**
     * Showing notification with text only
     */

    private void showNotificationMessage(Context context, String title, String message, String timeStamp, Intent intent) {
        // Every caller here passes an empty timeStamp. NEW_TASK with CLEAR_TASK means tapping the
        // notification replaces any existing task with the target screen.
        notificationUtils = new NotificationUtils(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent);
    }

    /**
     * Showing notification with text and image
     */
    private void showNotificationMessageWithBigImage(Context context, String title, String message, String timeStamp, Intent intent, String imageUrl) {
        notificationUtils = new NotificationUtils(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent, imageUrl);
    }
}
