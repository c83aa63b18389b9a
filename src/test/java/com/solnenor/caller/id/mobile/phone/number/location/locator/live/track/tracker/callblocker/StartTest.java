package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherLoadsSettingsAndOpensHome() {
        Host.deviceId("device-1");
        Activity home = Host.launch();
        assertTrue(home instanceof MainActivity);
        assertEquals(Host.API, StaticDataHandler.getInstance().getUrl());
        assertEquals(Host.API, home.getSharedPreferences(home.getString(R.string.app_name), 0).getString("serveUrl", ""));
        assertEquals("device-1", DataHandler.getInstance().getDeviceId());
        assertEquals("local-locate-key", SplashActivity.splashObj.returnADIDCount());
    }
}
