/*
 * Robolectric tests of the screens that read the phone's own data: call history, contacts grouped
 * by circle, the signed-in user's contact circles, the STD code list and the compass. Each test
 * first seeds contacts and call-log rows through Host.phone. It then opens the screen from the
 * home activity through fromHome or contactCircles, and reads what the list adapters and views
 * show. Filtering is checked by typing into a search field and then waiting with Host.until,
 * because the lists change after the text changes rather than at once. setUp starts the
 * replacement servers before every test.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.CallLog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneDataTest {
    /**
     * Milliseconds in one day; the fourth value of each call-log row is a multiple of it, so the
     * three calls lie one day apart.
     */
    private static final long DAY = 86400000L;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test's network calls have the replacement servers to
        // reach.
        Host.servers();
    }

    /**
     * Launches home, clicks the given button and returns the activity that click started, so the
     * home screen's click handler and the extras it adds are exercised as well.
     */
    private Activity fromHome(int button) {
        Activity home = Host.launch();
        Host.click(home, button);
        return Host.next(home);
    }

    /**
     * A RecyclerView has no view holders until a layout pass, so the list is laid out first;
     * otherwise findViewHolderForAdapterPosition returns null and reading the texts fails.
     */
    private static List<String> row(RecyclerView list, int position) {
        Host.layout(list);
        return Host.texts(list.findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    public void callHistoryShowsTheCallLogWithCircleOperatorAndTypeAndFilters() throws Exception {
        // Seeds no contacts and three call-log rows, each holding a number, a cached name, a call
        // type and a time; only the first row has a name, so the others must fall back to the
        // number.
        Host.phone(new String[0], new Object[][]{
                {"+91 98100 12345", "Asha Rao", CallLog.Calls.OUTGOING_TYPE, 3 * DAY},
                {"1234567890", null, CallLog.Calls.MISSED_TYPE, 2 * DAY},
                {"9820012345", null, CallLog.Calls.BLOCKED_TYPE, DAY}});
        final Activity screen = fromHome(R.id.callHistory);
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.relistView1);
        // All three rows appear newest first: position 0 is the call at 3 * DAY and position 2 is
        // the call at DAY.
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(row(list, 0).containsAll(java.util.Arrays.asList("Asha Rao", "Delhi", "Airtel")));
        // A number whose prefix matches no circle shows the raw number and the text Not Found.
        assertTrue(row(list, 1).containsAll(java.util.Arrays.asList("1234567890", "Not Found")));
        // The row shows the blocked call's type as a background rather than as text, so the test
        // checks which drawable the icon was created from.
        View typeIcon = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.retype);
        assertEquals(R.drawable.block_call, shadowOf(typeIcon.getBackground()).getCreatedFromResId());
        assertTrue(row(list, 2).contains("Vodafone"));

        // The lowercase query matches the capitalised name, so name matching ignores case;
        // Host.until waits because the adapter count changes only after the text is handled.
        Host.type(screen, R.id.getContactSearch, "asha");
        Host.until(() -> list.getAdapter().getItemCount() == 1);
        // A four-digit number prefix also filters, leaving only the row whose number starts with
        // it.
        Host.type(screen, R.id.getContactSearch, "9820");
        Host.until(() -> list.getAdapter().getItemCount() == 1 && row(list, 0).contains("9820012345"));
    }

    @Test
    public void contactsByLocationGroupsByCircleWithNotDeterminedLast() throws Exception {
        // Contacts come as name, number pairs; the last pair has an empty name, and 11111 22222
        // falls in no circle.
        Host.phone(new String[]{"Aaron", "11111 22222", "Asha Rao", "+91 98100 12345", "Bala", "9820012345", "Chitra", "98100-54321", "", "9810099999"}, new Object[0][]);
        Activity screen = fromHome(R.id.contactsByLocation);
        ListView list = (ListView) screen.findViewById(R.id.relistView1);
        // Whatever order the named circles take, the group for unmatched numbers must be the last
        // adapter item.
        int last = list.getAdapter().getCount() - 1;
        assertEquals("Not determined", list.getAdapter().getItem(last));
        // The row index is taken from the activity's static placeNameslist, so it follows whatever
        // position the adapter gave the Delhi group.
        int delhi = ContactListActivity.placeNameslist.indexOf("Delhi");
        View delhiRow = list.getAdapter().getView(delhi, null, list);
        RecyclerView contacts = (RecyclerView) delhiRow.findViewById(R.id.placeContacts);
        // Three contacts land in Delhi although their numbers are written with +91 and spaces,
        // with dashes, and plain, and one of them has no name.
        assertEquals(3, contacts.getAdapter().getItemCount());
        // getView was called outside any layout, so the row is laid out before its texts are read;
        // this lets the nested RecyclerView bind its rows.
        Host.layout(delhiRow);
        List<String> shown = Host.texts(delhiRow);
        assertTrue(shown.containsAll(java.util.Arrays.asList("Delhi", "Asha Rao", "Chitra", "Airtel")));
    }

    /**
     * Signs up with the given phone and an id built from it, then opens the contact circles screen
     * from the activity that signUp returns.
     */
    private Activity contactCircles(String phone) throws Exception {
        Activity track = Accounts.signUp("Dev", "Nair", phone, "fb-" + phone);
        Host.click(track, R.id.openContacts);
        return Host.next(track);
    }

    @Test
    public void contactCirclesListsCachedContactsFiltersAndOpensSendRequest() throws Exception {
        Host.phone(new String[]{"Asha Rao", "+91 98100 12345", "Bala", "9820012345"}, new Object[0][]);
        final Activity screen = contactCircles("9847066666");
        // Lets two seconds of scheduled work run so the list is filled before it is read.
        Host.later(2000);
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.conCirclelistView);
        assertEquals(2, list.getAdapter().getItemCount());
        Host.type(screen, R.id.circleContactSearch, "bal");
        Host.until(() -> list.getAdapter().getItemCount() == 1);
        Host.layout(list);
        // Clicking the only remaining row must start SendRequest with that row's number as the
        // receiver, the signed-up phone as the sender, and userNotInDB as the string false.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        android.content.Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(SendRequest.class.getName(), open.getComponent().getClassName());
        assertEquals("9820012345", open.getStringExtra("reciverNumber"));
        assertEquals("9847066666", open.getStringExtra("senderNumber"));
        assertEquals("false", open.getStringExtra("userNotInDB"));
    }

    @Test
    public void contactCirclesRefreshLoadsEveryContactOfThePhone() throws Exception {
        Host.phone(new String[]{"Asha Rao", "+91 98100 12345", "Bala", "9820012345", "Chitra", "9830012345"}, new Object[0][]);
        final Activity screen = contactCircles("9847077777");
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.conCirclelistView);
        // After the screen opens with three contacts, the phone's contacts are replaced by four,
        // so a count of 4 proves that refresh rereads the phone.
        Host.phone(new String[]{"Asha Rao", "+91 98100 12345", "Bala", "9820012345", "Chitra", "9830012345", "Zoya", "9840012345"}, new Object[0][]);
        Host.click(screen, R.id.refresh_contacts);
        // Each poll advances time by 100 so the refresh work can finish; the null check covers the
        // moment before an adapter is set.
        Host.until(() -> { Host.later(100); return list.getAdapter() != null && list.getAdapter().getItemCount() == 4; });

        // With a single contact left, a second refresh must shrink the list to 1, so refresh also
        // drops contacts that are gone.
        Host.phone(new String[]{"Zoya", "9840012345"}, new Object[0][]);
        Host.click(screen, R.id.refresh_contacts);
        Host.until(() -> { Host.later(100); return list.getAdapter().getItemCount() == 1; });
    }

    @Test
    public void stdCodesFilterByCodeDigitsAndByName() throws Exception {
        final Activity screen = fromHome(R.id.stdCodes);
        final ListView list = (ListView) screen.findViewById(R.id.citiesList);
        final int all = list.getAdapter().getCount();
        // More than 20 entries shows the full list is loaded before any filter is applied.
        assertTrue(all > 20);
        // A name prefix filters the cities; each item reads as the city, a dash, and its code.
        Host.type(screen, R.id.selState, "Mum");
        Host.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("Mumbai-022", list.getAdapter().getItem(0));
        // Digits match the code part of an item.
        Host.type(screen, R.id.selState, "0522");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Lucknow-0522", list.getAdapter().getItem(0));
        // Clearing the field must bring back every city, compared with the count taken before
        // filtering.
        Host.type(screen, R.id.selState, "");
        Host.until(() -> list.getAdapter().getCount() == all);
    }

    @Test
    public void compassTurnsWithTheOrientationSensor() throws Exception {
        SensorManager sm = (SensorManager) Host.app().getSystemService(Context.SENSOR_SERVICE);
        // The orientation sensor is added before the screen opens, so the screen finds a sensor
        // when it registers its listener.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        Activity screen = fromHome(R.id.compass);
        // An azimuth of 90 in values[0] must appear in the heading text and start an animation on
        // the compass image.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sm.getDefaultSensor(Sensor.TYPE_ORIENTATION)).setValues(new float[]{90f, 0f, 0f}).build());
        assertEquals("Heading towards: 90.0degrees", Host.text(screen, R.id.tvHeading));
        assertNotNull(screen.findViewById(R.id.compassImage).getAnimation());
    }
}
