/*
 * Robolectric tests of following between two users who share one simulated phone and are switched
 * with Accounts.signIn. twoUsers seeds the contacts and a GPS fix and registers the followed user.
 * follow then signs up the follower and sends a request from ContactCircles; the queued push is
 * handed to the followed user's token, who accepts it from Requests, and the acceptance push goes
 * back to the follower. The tests then check the counts on Profile, the following and followers
 * lists, the shared location on the map, unfollowing, deleting a follower and inviting a non-user.
 * Every wait on the server goes through Host.until.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Follow requests, the lists and counts that show them, and location requests, between two users
 * whose devices the test switches between.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {

    @Before
    public void setUp() throws Exception {
        // The app's process is reported as foreground, so NotificationUtils.isAppIsInBackground
        // answers false throughout. follow() reads each push's effect as a started activity.
        Host.servers();
        Host.foreground(true);
    }

    /** Both users in the phone's contacts; the followed user registers first, at a GPS fix. */
    private void twoUsers(String follower, String followed) throws Exception {
        // The contacts are name and number pairs, and the call log is empty.
        Host.phone(new String[]{"Arjun", follower, "Bhavna", followed}, new Object[0][]);
        // The followed user registers at this fix, and the following test later finds the same
        // coordinates on its map marker.
        Host.gps(28.6139, 77.2090);
        // The followed user must exist on the server before the follower searches for them.
        Accounts.signUp("Bhavna", "Shah", followed, "fb-" + followed);
    }

    private static RecyclerView list(Activity screen, int id) {
        RecyclerView list = (RecyclerView) screen.findViewById(id);
        // Without a layout pass the rows are never bound, and findViewHolderForAdapterPosition
        // returns null.
        Host.layout(list);
        return list;
    }

    /** Waits until Profile's counts have arrived from the server. */
    private static void countsShown(final Activity profile) throws Exception {
        // The userdata block becomes visible only when the counts reply has been applied.
        Host.until(() -> profile.findViewById(R.id.userdata).getVisibility() == View.VISIBLE);
    }

    private static void yes() {
        // The latest dialog must be an AlertDialog; its positive button confirms an accept,
        // unfollow or delete.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The follower picks the followed contact in ContactCircles and sends the request; returns SendRequest. */
    private Activity askToFollow(Activity track, String followedName) throws Exception {
        Host.click(track, R.id.openContacts);
        final Activity circles = Host.next(track);
        // Advances the main looper's clock by 2 s, so delayed work posted while ContactCircles
        // opens runs before the search is typed.
        Host.later(2000);
        Host.type(circles, R.id.circleContactSearch, followedName);
        // Waits until the search has narrowed the list to exactly one contact, which is then
        // tapped.
        Host.until(() -> list(circles, R.id.conCirclelistView).getAdapter().getItemCount() == 1);
        list(circles, R.id.conCirclelistView).findViewHolderForAdapterPosition(0).itemView.performClick();
        final Activity send = Host.next(circles);
        // The caller waits on the result, because sending is answered asynchronously.
        Host.click(send, R.id.sendRequest);
        return send;
    }

    /** The request reaches the followed user, who accepts it from Requests; the acceptance reaches the follower. */
    private void follow(String follower, String followed) throws Exception {
        // The follower signs up on a freshly wiped device after the followed user has registered.
        final Activity send = askToFollow(Accounts.signUp("Arjun", "Mehta", follower, "fb-" + follower), "Bhavna");
        Host.until(() -> send.isFinishing());
        assertEquals("Follow request sent", ShadowToast.getTextOfLatestToast());
        final Activity confirm = Host.next(send);
        // The confirmation screen names the recipient, and its button pushes the request.
        Host.until(() -> Host.text(confirm, R.id.requestingConfirmText).equals("Follow Request was sent to Bhavna"));
        Host.click(confirm, R.id.acceptConfirm);
        // Polls the stub server until exactly one push for the followed user's token has been
        // handed to the messaging service.
        Host.until(() -> Host.deliver("fb-" + followed) == 1);
        // The started intent is taken now, before signIn launches other screens.
        Intent pushed = shadowOf(Host.app()).getNextStartedActivity();

        Accounts.signIn(followed, "fb-" + followed);
        // The popup from the push is opened under the followed user's session.
        Activity popup = Host.open(pushed);
        assertEquals("Arjun requested to follow you, Do you want to accept? click on Go.", Host.text(popup, R.id.requestingText));
        Host.click(popup, R.id.acceptRequest);
        final Activity profile = Host.next(popup);
        countsShown(profile);
        // The pending request shows up as a requested count of 1.
        assertEquals("1", Host.text(profile, R.id.requestedUser));
        Host.click(profile, R.id.requestedUser);
        final Activity requests = Host.next(profile);
        Host.until(() -> requests.findViewById(R.id.reuestList).getVisibility() == View.VISIBLE);
        assertTrue(Host.texts(list(requests, R.id.reuestList)).contains("Arjun"));
        // Row 0 is Arjun's request, and acceptR accepts it after the dialog is confirmed.
        list(requests, R.id.reuestList).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.acceptR).performClick();
        yes();
        Host.until(() -> requests.isFinishing());
        final Activity accepted = Host.next(requests);
        Host.until(() -> Host.text(accepted, R.id.requestingConfirmText).equals("Request Accepted notification was sent to Arjun"));
        Host.click(accepted, R.id.acceptConfirm);
        // The acceptance goes back as one push to the follower's token.
        Host.until(() -> Host.deliver("fb-" + follower) == 1);
        Activity told = Host.started();
        assertEquals("Bhavna was accepted your Request", Host.text(told, R.id.requestingText));
    }

    @Test
    public void followRequestIsAcceptedAndShowsInCountsAndLists() throws Exception {
        twoUsers("9810070001", "9820070002");
        follow("9810070001", "9820070002");
        // Still signed in as the followed user: one follower now, and no pending requests left.
        Activity profile = Host.open(new Intent(Host.app(), Profile.class));
        countsShown(profile);
        assertEquals("1", Host.text(profile, R.id.followedUser));
        assertEquals("0", Host.text(profile, R.id.requestedUser));

        // Switches the device to the follower, whose Track screen lists Bhavna as followed.
        Activity track = Accounts.signIn("9810070001", "fb-9810070001");
        Host.until(() -> track.findViewById(R.id.follwoingList).getVisibility() == View.VISIBLE);
        assertTrue(Host.texts(list(track, R.id.follwoingList)).contains("Bhavna"));
        Host.click(track, R.id.profileView);
        Activity mine = Host.next(track);
        countsShown(mine);
        assertEquals("1", Host.text(mine, R.id.followingUser));
        assertEquals("0", Host.text(mine, R.id.followedUser));
    }

    @Test
    public void followingShowsTheSharedLocationAndUnfollows() throws Exception {
        twoUsers("9810070003", "9820070004");
        follow("9810070003", "9820070004");
        Accounts.signIn("9810070003", "fb-9810070003");
        Activity profile = Host.open(new Intent(Host.app(), Profile.class));
        countsShown(profile);
        Host.click(profile, R.id.followingUser);
        final Activity following = Host.next(profile);
        Host.until(() -> following.findViewById(R.id.follwoingList).getVisibility() == View.VISIBLE);
        list(following, R.id.follwoingList).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the followed user opens the location status screen for them.
        RequestLocStatus status = (RequestLocStatus) Host.next(following);
        // Runs 10 ms of main-looper work, so the map and location replies are applied.
        Host.later(10);
        assertEquals("Present location of Bhavna", Host.text(status, R.id.locStatusBar));
        assertEquals("", Host.text(status, R.id.locStatus)); // the host's Geocoder finds no address
        assertEquals(View.VISIBLE, status.findViewById(R.id.showLoc).getVisibility());
        // The marker sits at the fix where the followed user registered, and the camera is
        // centered on it.
        Marker marker = status.mGoogleMap.getMarkers().get(0);
        assertEquals(28.6139, marker.getPosition().latitude, 1e-9);
        assertEquals(77.2090, marker.getPosition().longitude, 1e-9);
        assertEquals(marker.getPosition(), status.mGoogleMap.getCameraTarget());

        // cancelR on the row unfollows once the dialog is confirmed.
        list(following, R.id.follwoingList).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cancelR).performClick();
        yes();
        Host.until(() -> following.isFinishing());
        assertTrue(Profile.followingEdited);
        ((Profile) profile).onRestart();
        countsShown(profile);
        assertEquals("0", Host.text(profile, R.id.followingUser));
    }

    @Test
    public void followersListDeletesAFollower() throws Exception {
        twoUsers("9810070005", "9820070006");
        follow("9810070005", "9820070006");
        final Activity profile = Host.open(new Intent(Host.app(), Profile.class));
        countsShown(profile);
        Host.click(profile, R.id.followedUser);
        final Activity followers = Host.next(profile);
        Host.until(() -> followers.findViewById(R.id.follwoingList).getVisibility() == View.VISIBLE);
        assertTrue(Host.texts(list(followers, R.id.follwoingList)).contains("Arjun"));
        String locate = StaticDataHandler.getInstance().getLocateUrl();
        // Nothing listens on port 1 of loopback, so the delete request fails with a network error;
        // the rows are rebound after the URL change.
        StaticDataHandler.getInstance().setLocateUrl("http://127.0.0.1:1/");
        list(followers, R.id.follwoingList).getAdapter().notifyDataSetChanged();
        final View card = list(followers, R.id.follwoingList).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.installApppcontactCard);
        card.findViewById(R.id.cancelR).performClick();
        yes();
        Host.until(() -> "Network error, Please try again!".equals(ShadowToast.getTextOfLatestToast()));
        // The failed delete leaves the follower's card showing.
        assertEquals(View.VISIBLE, card.getVisibility());
        // With the URL restored, the delete succeeds and Followers finishes.
        StaticDataHandler.getInstance().setLocateUrl(locate);
        list(followers, R.id.follwoingList).getAdapter().notifyDataSetChanged();
        list(followers, R.id.follwoingList).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cancelR).performClick();
        yes();
        Host.until(() -> followers.isFinishing());
        Activity again = Host.open(new Intent(Host.app(), Followers.class));
        // A reopened Followers list is empty and shows its no-data view.
        Host.until(() -> again.findViewById(R.id.noFollowingData).getVisibility() == View.VISIBLE);
    }

    @Test
    public void sendRequestOpensWithoutAMarkerWhenLocationIsOff() {
        LocationManager lm = (LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE);
        // With both providers off there is no fix, so the screen must open without a marker.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        SendRequest send = (SendRequest) Host.open(new Intent(Host.app(), SendRequest.class)
                .putExtra("contactName", "Bhavna").putExtra("reciverNumber", "9820070010").putExtra("userNotInDB", "false"));
        Host.later(10);
        assertTrue(send.mGoogleMap.getMarkers().isEmpty());
    }

    @Test
    public void requestToANonUserTurnsIntoAnInvitationAndARepeatClosesAtOnce() throws Exception {
        twoUsers("9810070007", "9820070008");
        // Replaces the contact table, adding Kiran, whose number was never registered.
        Host.phone(new String[]{"Bhavna", "9820070008", "Kiran", "9830070009"}, new Object[0][]);
        Activity track = Accounts.signUp("Arjun", "Mehta", "9810070007", "fb-9810070007");
        final Activity invite = askToFollow(track, "Kiran");
        // An unregistered number turns the button into SEND INVITE.
        Host.until(() -> Host.text(invite, R.id.sendRequest).equals("SEND INVITE"));
        // The marker comes from the fix set by twoUsers.
        assertEquals(28.6139, ((SendRequest) invite).mGoogleMap.getMarkers().get(0).getPosition().latitude, 1e-9);
        Host.click(invite, R.id.sendRequest);
        // An invitation is shared through a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(invite).getNextStartedActivity().getAction());

        final Activity first = askToFollow(track, "Bhavna");
        Host.until(() -> first.isFinishing());
        final Activity again = askToFollow(track, "Bhavna");
        Host.until(() -> again.isFinishing());
        // A second request to the same contact closes at once with this toast.
        assertEquals("Already Request was sent", ShadowToast.getTextOfLatestToast());
    }
}
