/*
 * Test helper that resets the simulated device between users and signs them in through the app's
 * own screens. device() has to come first: it clears three preference files, sets ANDROID_ID and
 * hands the push token to the messaging service. signUp and signIn then reach Register from the
 * home screen and finish in logIn, which waits until a user token is stored. Passwords are always
 * "secret" followed by the phone number, so a user created by signUp can later be logged in by
 * signIn on another wipe.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.app.Activity;
import android.content.Context;

import com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker.service.MyFirebaseMessagingService;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * A user's device, as the tests switch between users: its own id, push token and preferences;
 * register and log in through the app's own screens, from the home screen's "Locate now".
 */
final class Accounts {
    private Accounts() {
    }

    static void device(String id, String pushToken) {
        // commit writes synchronously, so the next launch already sees empty preferences.
        for (String prefs : new String[]{"MobileLocator", "ah_firebase", "RECENTSEARCHES"}) {
            Host.app().getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().clear().commit();
        }
        Host.deviceId(id);
        // A freshly set-up service receives the token as a new push token, as on a fresh install.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken(pushToken);
    }

    /** Registers on a fresh device and logs in; returns the Track screen the login opens. */
    static Activity signUp(String first, String last, String phone, String pushToken) throws Exception {
        // Each phone number gets its own device id, for example "dev-9810080003".
        device("dev-" + phone, pushToken);
        final Activity register = openRegister();
        Host.type(register, R.id.firstName, first);
        Host.type(register, R.id.lastName, last);
        Host.type(register, R.id.reg_mobile, phone);
        Host.type(register, R.id.reg_password, "secret" + phone);
        Host.click(register, R.id.registerButton);
        // Register finishes only after the server accepts the signup, and then starts Login.
        Host.until(() -> register.isFinishing());
        return logIn(Host.next(register), phone);
    }

    /** Logs an already registered user in on their device again. */
    static Activity signIn(String phone, String pushToken) throws Exception {
        device("dev-" + phone, pushToken);
        Activity register = openRegister();
        Host.click(register, R.id.loginLink);
        return logIn(Host.next(register), phone);
    }

    /**
     * Because device() has just wiped the preferences, Locate now opens the register form.
     */
    private static Activity openRegister() {
        Activity home = Host.launch();
        Host.click(home, R.id.locateNow);
        return Host.next(home);
    }

    private static Activity logIn(final Activity login, String phone) throws Exception {
        Host.type(login, R.id.log_mobile, phone);
        Host.type(login, R.id.log_password, "secret" + phone);
        Host.click(login, R.id.loginButton);
        // Waiting for both conditions means the next screen has been started and the server's
        // token has been saved.
        Host.until(() -> login.isFinishing()
                && !login.getSharedPreferences("MobileLocator", 0).getString("user_token", "").isEmpty());
        return Host.next(login);
    }
}
