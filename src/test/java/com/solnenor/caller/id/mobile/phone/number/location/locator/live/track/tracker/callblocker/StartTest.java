/*
 * Robolectric tests of app start and of home navigation. The launcher loads the settings and
 * stores the server address, the device id and a key, or it opens the update screen when the
 * installed version is older. The home buttons start their screens, and the account buttons go
 * through registration until a login flag is set. Back presses count toward an ad, and the rating
 * prompt stops once answered. opens clicks a button and reduces the started intent to its short
 * class name plus any Type and fromActivity extras.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.app.Activity;
import android.content.Intent;

import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherLoadsSettingsAndOpensHome() {
        // The device id is set before launch, because the launcher reads it during start.
        Host.deviceId("device-1");
        Activity home = Host.launch();
        assertTrue(home instanceof MainActivity);
        // The address taken from the settings is kept in StaticDataHandler and in the preferences
        // named after the app.
        assertEquals(Host.API, StaticDataHandler.getInstance().getUrl());
        assertEquals(Host.API, home.getSharedPreferences(home.getString(R.string.app_name), 0).getString("serveUrl", ""));
        assertEquals("device-1", DataHandler.getInstance().getDeviceId());
        assertEquals("local-locate-key", SplashActivity.splashObj.getAuthorizationKey());
    }

    @Test
    public void updateScreenOpensInsteadWhenTheSettingsAskForANewerVersion() {
        PackageInfo installed = shadowOf(Host.app().getPackageManager()).getInternalMutablePackageInfo(Host.app().getPackageName());
        // A version code of 0 makes the installed app older than the version the settings ask for,
        // so the launcher opens UpdateApp.
        installed.versionCode = 0;
        Activity update = Host.launch();
        assertTrue(update instanceof UpdateApp);
        assertEquals("A new version of the app is available. Please update to continue.", Host.text(update, R.id.textView11));
        Host.click(update, R.id.update);
        Intent store = shadowOf(update).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=" + Host.app().getPackageName(), store.getDataString());
    }

    private static String opens(Activity home, int button) {
        Host.click(home, button);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // getShortClassName is relative to the package, which is why the expected names start with
        // a dot.
        return intent.getComponent().getShortClassName() + (intent.hasExtra("Type") ? ":" + intent.getStringExtra("Type") : "")
                + (intent.hasExtra("fromActivity") ? ":" + intent.getStringExtra("fromActivity") : "");
    }

    @Test
    public void homeButtonsOpenEveryScreenAndTheAccountOnesGoThroughRegistrationUntilLoggedIn() {
        Activity home = Host.launch();
        assertEquals(".SearchNumberActivity", opens(home, R.id.searchNumber));
        assertEquals(".CallHistoryActivity", opens(home, R.id.callHistory));
        assertEquals(".ContactListActivity", opens(home, R.id.contactsByLocation));
        assertEquals(".STDCodesActivity", opens(home, R.id.stdCodes));
        assertEquals(".StandardCompass", opens(home, R.id.compass));
        assertEquals(".NearMePlaces:hospital", opens(home, R.id.hospital));
        assertEquals(".NearMePlaces:atm", opens(home, R.id.atm));
        assertEquals(".NearMePlaces:police", opens(home, R.id.police));
        assertEquals(".NearMePlaces:gas_station", opens(home, R.id.gas_station));
        assertEquals(".RegisterActivity:locate_now", opens(home, R.id.locateNow));
        assertEquals(".RegisterActivity:get_location", opens(home, R.id.getLocation));
        // Setting the login flag in the MobileLocator preferences switches the account buttons
        // from registration to their own screens.
        home.getSharedPreferences("MobileLocator", 0).edit().putBoolean("login", true).commit();
        assertEquals(".Track", opens(home, R.id.locateNow));
        assertEquals(".GetLocation", opens(home, R.id.getLocation));
    }

    @Test
    public void backPressesCountToTheAdFrequencyThenResetAndOnlyOnline() {
        Activity home = Host.launch();
        Host.click(home, R.id.stdCodes);
        Activity screen = Host.next(home);
        // AD_COUNT is static and survives between screens, so it is reset before counting.
        FloatingViewService.AD_COUNT = 0;
        // While online, each press adds one until the count reaches three, then the next press
        // wraps it to 0: 1, 2, 3, 0, 1.
        for (int expected : new int[]{1, 2, 3, 0, 1}) {
            screen.onBackPressed();
            assertEquals(expected, FloatingViewService.AD_COUNT);
        }
        // After the loop the count is 1; with mobile and Wi-Fi disconnected, a press leaves it at
        // 1.
        ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        screen.onBackPressed();
        assertEquals(1, FloatingViewService.AD_COUNT);
    }

    @Test
    public void ratingIsStoredSoThePromptStopsAsking() throws Exception {
        Host.grant(android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.READ_CALL_LOG);
        Activity home = Host.launch();
        Host.click(home, R.id.compass);
        Activity compass = Host.next(home);
        // Five seconds on the compass screen bring up the rating prompt.
        Host.later(5000);
        Activity rating = Host.next(compass);
        assertTrue(rating instanceof RatingActivity);
        // Rate now finishes the prompt and opens a view intent.
        Host.click(rating, R.id.rateNow);
        assertTrue(rating.isFinishing());
        assertEquals(Intent.ACTION_VIEW, shadowOf(rating).getNextStartedActivity().getAction());
        Host.click(home, R.id.compass);
        Activity again = Host.next(home);
        // The answer is stored, so a second visit of the same length starts nothing.
        Host.later(5000);
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }
}
