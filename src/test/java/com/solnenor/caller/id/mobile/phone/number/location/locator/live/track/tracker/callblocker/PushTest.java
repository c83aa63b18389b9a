/*
 * Drives location requests between two signed-up accounts on one device. The requester picks a
 * contact in GetLocation and confirms. Host.deliver then passes the pushes waiting for an id to
 * the app, and each test expects exactly one. The receiver's popup answers with its fix or by SMS.
 * push builds a data message itself and feeds it straight to MyFirebaseMessagingService.
 * Host.foreground decides whether a push opens its screen or posts a tray notification; setUp sets
 * it to true, so the background tests turn it off first.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.model.Marker;
import com.google.firebase.messaging.RemoteMessage;
import com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker.service.MyFirebaseMessagingService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Location requests and their answers travelling as pushes, how a push is shown in the foreground
 * and the background, and the address sent by SMS through a chosen SIM.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void setUp() throws Exception {
        Host.servers();
        Host.foreground(true);
    }

    /**
     * Puts the fields into one JSON string under the data key; the keys are spelled as written
     * here, clickAction names the screen to open, and only latitude varies while the other
     * coordinate stays 77.2.
     */
    private static void push(String clickAction, String message, String latitude) throws Exception {
        JSONObject data = new JSONObject().put("title", "Location Request").put("message", message)
                .put("clickAction", clickAction).put("latitude", latitude).put("langitude", "77.2").put("fireBasedID", "fb-x");
        // setupService builds the service through its lifecycle, and onMessageReceived is then
        // called directly.
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage(Collections.singletonMap("data", data.toString())));
    }

    /** The requester asks from GetLocation; the receiver's popup opens from the push; returns it. */
    private Activity requestLocation(String requester, String receiver) throws Exception {
        // Both numbers are saved as contacts, so the requester's list holds the receiver and the
        // popup can show the requester's name.
        Host.phone(new String[]{"Arjun", requester, "Bhavna", receiver}, new Object[0][]);
        Host.gps(19.0760, 72.8777);
        Accounts.signUp("Bhavna", "Shah", receiver, "fb-" + receiver);
        Accounts.signUp("Arjun", "Mehta", requester, "fb-" + requester);
        Activity home = Host.launch();
        Host.click(home, R.id.getLocation);
        Activity pick = Host.next(home);
        ListView contacts = (ListView) pick.findViewById(R.id.getLocationList);
        // Row 1 is the receiver, as the confirmation text checked next proves.
        contacts.performItemClick(contacts.getAdapter().getView(1, null, contacts), 1, 1);
        final Activity confirm = Host.next(pick);
        Host.until(() -> Host.text(confirm, R.id.requestingConfirmText).equals("Are you sure you want send request to Bhavna to get exact location?"));
        Host.click(confirm, R.id.acceptConfirm);
        // peekNextStartedActivity leaves the intent in the queue, so Host.started can still take
        // it next.
        Host.until(() -> shadowOf(Host.app()).peekNextStartedActivity() != null
                && RequestLocStatus.class.getName().equals(shadowOf(Host.app()).peekNextStartedActivity().getComponent().getClassName()));
        Activity waiting = Host.started();
        assertEquals("Present location of Bhavna", Host.text(waiting, R.id.locStatusBar));

        // The receiver is signed in only now, after the request has gone out from the requester's
        // side, so the push arrives for the receiver.
        Accounts.signIn(receiver, "fb-" + receiver);
        assertEquals(1, Host.deliver("fb-" + receiver));
        Activity popup = Host.started();
        // The double space after the name is part of the text the popup shows.
        assertEquals("Arjun  requested your exact location, Do you want to share? click on ok.", Host.text(popup, R.id.requestingText));
        return popup;
    }

    @Test
    public void locationRequestIsAnsweredWithTheReceiversFixOnTheRequestersMap() throws Exception {
        final Activity popup = requestLocation("9810090001", "9820090002");
        // The receiver's fix moves before accepting, so the marker must carry this new point and
        // not the one set during setup.
        Host.gps(28.5355, 77.3910);
        Host.click(popup, R.id.acceptRequest);
        Host.until(() -> popup.isFinishing());

        Accounts.signIn("9810090001", "fb-9810090001");
        assertEquals(1, Host.deliver("fb-9810090001"));
        RequestLocStatus status = (RequestLocStatus) Host.started();
        Host.later(10);
        assertEquals("Present location of Bhavna", Host.text(status, R.id.locStatusBar));
        // The first marker on the requester's map must sit at the receiver's new fix, within 1e-9.
        Marker marker = status.mGoogleMap.getMarkers().get(0);
        assertEquals(28.5355, marker.getPosition().latitude, 1e-9);
        assertEquals(77.3910, marker.getPosition().longitude, 1e-9);
    }

    @Test
    public void addressGoesBySmsThroughTheChosenSim() throws Exception {
        RequestLocPopup popup = (RequestLocPopup) requestLocation("9810090003", "9820090004");
        Host.grant(Manifest.permission.SEND_SMS);
        SubscriptionManager sm = (SubscriptionManager) Host.app().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        // Two SIMs with ids 11 and 12 are active; choosing the second must send through
        // subscription 12.
        shadowOf(sm).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(11).setDisplayName("Airtel").buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(12).setDisplayName("Jio").buildSubscriptionInfo());
        Host.click(popup, R.id.acceptRequest);
        // sendSMs is called directly after accepting, and it opens the SIM chooser.
        popup.sendSMs();
        Activity chooser = Host.next(popup);
        assertEquals("Jio", Host.text(chooser, R.id.l_t_sim2));
        Host.click(chooser, R.id.l_sim2);
        Host.click(chooser, R.id.ok);
        assertEquals("SMS sent.", ShadowToast.getTextOfLatestToast());
        // The requester's ten-digit number is sent with +91 in front of it.
        assertEquals("+919810090003", shadowOf(SmsManager.getSmsManagerForSubscriptionId(12)).getLastSentTextMessageParams().getDestinationAddress());
        assertTrue(shadowOf(SmsManager.getSmsManagerForSubscriptionId(12)).getLastSentTextMessageParams().getText().startsWith("MNT_HC:"));
    }

    @Test
    public void chooseSimHidesAMissingSecondSimAndClosesWithoutAny() {
        Host.grant(Manifest.permission.SEND_SMS);
        SubscriptionManager sm = (SubscriptionManager) Host.app().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        // Only one SIM is active here.
        shadowOf(sm).setActiveSubscriptionInfos(SubscriptionInfoBuilder.newBuilder().setId(21).setDisplayName("Airtel").buildSubscriptionInfo());
        Intent asked = new Intent(Host.app(), ChooseSim.class).putExtra("number", "9810090005").putExtra("address", "Saket");
        Activity chooser = Host.open(asked);
        // With a single SIM the second choice is hidden, and ok sends through the only
        // subscription.
        assertEquals(View.GONE, chooser.findViewById(R.id.l_sim2).getVisibility());
        Host.click(chooser, R.id.ok);
        assertEquals("+919810090005", shadowOf(SmsManager.getSmsManagerForSubscriptionId(21)).getLastSentTextMessageParams().getDestinationAddress());
        // A null subscription list counts as no SIM, so the chooser must finish at once with a
        // toast.
        shadowOf(sm).setActiveSubscriptionInfoList(null);
        assertTrue(Host.open(asked).isFinishing());
        assertEquals("No SIM card found.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statusScreenShowsTheFixOnceLocationIsGrantedAndStopsUpdatesWhenClosed() throws Exception {
        push("RequestLocStatus.class", "9810012345 shared their exact location", "28.6");
        // The intent the push started is rebuilt with a controller, so the test can later drive
        // pause, stop and destroy.
        ActivityController<RequestLocStatus> open = Robolectric.buildActivity(RequestLocStatus.class,
                shadowOf(Host.app()).getNextStartedActivity()).setup();
        RequestLocStatus status = open.get();
        Host.later(10);
        // The location panel stays hidden until the permission is granted.
        assertEquals(View.GONE, status.findViewById(R.id.showLoc).getVisibility());
        Host.gps(28.6, 77.2);
        // The permission result is delivered by hand, using the screen's own request code.
        status.onRequestPermissionsResult(RequestLocStatus.MY_PERMISSIONS_REQUEST_LOCATION,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.VISIBLE, status.findViewById(R.id.showLoc).getVisibility());
        assertEquals(View.GONE, status.findViewById(R.id.aviRequestStatus).getVisibility());

        LocationManager lm = (LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE);
        Host.later(10);
        // The screen registers for location updates while it runs, and none may remain after
        // destroy.
        assertTrue(!shadowOf(lm).getRequestLocationUpdateListeners().isEmpty());
        open.pause().stop().destroy();
        assertTrue(shadowOf(lm).getRequestLocationUpdateListeners().isEmpty());
    }

    @Test
    public void foregroundPushesOpenTheirScreenAndAnUnknownOneOpensHome() throws Exception {
        // With latitude 0.0, the status screen is expected to show the permissions note.
        push("RequestLocStatus.class", "9810012345 shared their exact location", "0.0");
        Activity status = Host.started();
        assertEquals("Note:Location permissions are not enabled in Requested contact.", Host.text(status, R.id.locStatus));
        // An unknown clickAction falls back to opening MainActivity.
        push("SomethingElse.class", "hello", "0.0");
        assertTrue(Host.started() instanceof MainActivity);
    }

    @Test
    public void backgroundPushPostsATrayNotificationThatOpensTheScreen() throws Exception {
        Host.phone(new String[]{"Arjun", "9810012345"}, new Object[0][]);
        // Launching first stores the contact, so the intent's message shows the name while the
        // tray text keeps the number.
        Host.launch();
        Host.foreground(false);
        push("RequestLocPopup.class", "9810012345 requested your exact location", "0.0");
        NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification tray = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("9810012345 requested your exact location", shadowOf(tray).getContentText().toString());
        Intent opens = shadowOf(tray.contentIntent).getSavedIntent();
        assertEquals(RequestLocPopup.class.getName(), opens.getComponent().getClassName());
        assertEquals("Arjun requested your exact location", opens.getStringExtra("message"));
    }

    @Test
    public void backgroundPushesAreNotifiedBeforeAnyContactsAreStored() throws Exception {
        // Nothing was launched, so no contacts are stored, yet each of the two pushes must still
        // post its own notification.
        Host.foreground(false);
        push("RequestLocPopup.class", "9810012345 requested your exact location", "0.0");
        push("RequestFollowPopup.class", "9810012345 requested to follow you", "0.0");
        NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(nm).getAllNotifications().size());
    }
}
