/*
 * Robolectric tests of the nearby-places screen opened by the home screen's hospital button. With
 * a GPS fix, the list shows the places in range with their distances and opens map directions.
 * With no place in range, the screen closes with a toast. With location off, it asks for the
 * location settings. Host.gps or the provider switches are set before the screen opens, and setUp
 * starts the replacement servers before every test.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlacesTest {

    @Before
    public void setUp() throws Exception {
        Host.servers();
    }

    private Activity hospitals() {
        Activity home = Host.launch();
        Host.click(home, R.id.hospital);
        return Host.next(home);
    }

    @Test
    public void placesWithinTheRadiusAreListedWithDistancesAndOpenDirections() throws Exception {
        // The expected distances below are measured from this fix.
        Host.gps(28.5600, 77.2080);
        final Activity screen = hospitals();
        assertEquals("hospital", screen.getIntent().getStringExtra("Type"));
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.placesNearView);
        // The adapter is set only once the places arrive, so the test waits for it before
        // counting.
        Host.until(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());
        Host.layout(list);
        List<String> first = Host.texts(list.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("AIIMS Hospital", first.get(0));
        assertEquals("Ansari Nagar, New Delhi", first.get(1));
        // Distances under a kilometre show in whole metres; larger ones show in kilometres with
        // three decimals, as the third row's 1.348 km does.
        assertEquals("824 m", first.get(2));
        assertEquals("hospital", first.get(3));
        assertEquals("1.348 km", Host.texts(list.findViewHolderForAdapterPosition(2).itemView).get(2));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent directions = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The fix goes in as saddr and the clicked second place as daddr; doubles print without
        // trailing zeros, so 28.5600 appears as 28.56.
        assertTrue(directions.getDataString().endsWith("saddr=28.56,77.208&daddr=28.5685,77.2066"));
        // Three seconds after the click, the rating prompt must be the next activity started.
        Host.later(3000);
        assertEquals(RatingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noPlaceNearbyClosesTheScreenWithAMessage() throws Exception {
        // This fix is far from the places listed in the other test, so none falls within the
        // radius.
        Host.gps(10.0, 10.0);
        final Activity screen = hospitals();
        Host.until(() -> screen.isFinishing());
        // The loading indicator must be hidden by the time the screen finishes.
        assertEquals(View.GONE, screen.findViewById(R.id.aviPlacesNear).getVisibility());
        assertEquals("No places found near you", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationOffAsksForTheLocationSettings() {
        LocationManager lm = (LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE);
        // Both providers are switched off so that no location source remains.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Activity screen = hospitals();
        // The settings screen is started for a result, so it is read with
        // getNextStartedActivityForResult.
        Host.later(10);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
    }
}
