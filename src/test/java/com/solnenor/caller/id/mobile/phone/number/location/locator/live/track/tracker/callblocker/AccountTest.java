/*
 * Robolectric tests that drive registration, login and profile editing through the app's real
 * screens against the stub servers. Each test resets the device through Accounts, launches from
 * the splash screen and follows every started activity with Host.next. It types into fields,
 * clicks buttons, and then checks the error set on a field, the latest toast or the next screen.
 * Server replies arrive on the main looper, so every check that depends on the network waits
 * through Host.until instead of asserting at once.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The stub servers are started at most once per JVM, so running this before every test costs
     * nothing after the first.
     */
    @Before
    public void setUp() throws Exception {
        Host.servers();
    }

    /**
     * Returns null when the field has no error, so a missing message fails assertEquals rather
     * than throwing.
     */
    private static String error(Activity screen, int id) {
        CharSequence error = ((EditText) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void registerChecksTheFormFieldByField() {
        // Starts from wiped preferences, so the home screen sees no logged-in user.
        Accounts.device("dev-form", "fb-form");
        Activity home = Host.launch();
        // The Get Location button leads to the register form, tagged with fromActivity
        // "get_location".
        Host.click(home, R.id.getLocation);
        Activity register = Host.next(home);
        assertEquals("get_location", register.getIntent().getStringExtra("fromActivity"));
        Spinner gender = (Spinner) register.findViewById(R.id.gender);
        assertEquals("Male", gender.getItemAtPosition(0));
        assertEquals("Female", gender.getItemAtPosition(1));
        // Validation stops at the first bad field, so each step fixes one field, submits again and
        // expects the next field's message.
        Host.click(register, R.id.registerButton);
        assertEquals("Please enter first name", error(register, R.id.firstName));
        Host.type(register, R.id.firstName, "Ravi");
        Host.click(register, R.id.registerButton);
        assertEquals("Please enter last name", error(register, R.id.lastName));
        Host.type(register, R.id.lastName, "Kumar");
        // Five digits are refused; the ten-digit number typed below passes.
        Host.type(register, R.id.reg_mobile, "98100");
        Host.click(register, R.id.registerButton);
        assertEquals("Please enter a Valid Mobile number", error(register, R.id.reg_mobile));
        Host.type(register, R.id.reg_mobile, "9810080001");
        // Five characters fail the rule of six or more.
        Host.type(register, R.id.reg_password, "12345");
        Host.click(register, R.id.registerButton);
        assertEquals("Password length should be 6 and above", error(register, R.id.reg_password));
        // None of the submits got past the local checks, so Register is still open.
        assertTrue(!register.isFinishing());
    }

    @Test
    public void loginChecksTheFormAndShowsTheServersRefusalThenOpensGetLocation() throws Exception {
        // The account is created on the server. device() then wipes the preferences, so this
        // device starts logged out while the server still holds the account.
        Accounts.signUp("Ravi", "Kumar", "9810080002", "fb-9810080002");
        Accounts.device("dev-9810080002", "fb-9810080002");
        Activity home = Host.launch();
        Host.click(home, R.id.getLocation);
        Activity register = Host.next(home);
        Host.click(register, R.id.loginLink);
        final Activity login = Host.next(register);
        // Six digits fail the mobile-number check before the password is looked at.
        Host.type(login, R.id.log_mobile, "981008");
        Host.click(login, R.id.loginButton);
        assertEquals("Please enter a Valid Mobile number", error(login, R.id.log_mobile));
        Host.type(login, R.id.log_mobile, "9810080002");
        Host.type(login, R.id.log_password, "abc");
        Host.click(login, R.id.loginButton);
        assertEquals("Password length should be 6 and above", error(login, R.id.log_password));
        // This password passes the local checks, so it reaches the server, whose refusal appears
        // only as a toast.
        Host.type(login, R.id.log_password, "wrong-password");
        Host.click(login, R.id.loginButton);
        Host.until(() -> "Invalid mobile number or password".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!login.isFinishing());
        // Accounts.signUp registers every user with "secret" followed by the phone number.
        Host.type(login, R.id.log_password, "secret9810080002");
        Host.click(login, R.id.loginButton);
        Host.until(() -> login.isFinishing());
        assertTrue(Host.next(login) instanceof GetLocation);
        // Logging in stores user_id and hides the avi progress view once the reply is handled.
        Host.until(() -> !login.getSharedPreferences("MobileLocator", 0).getString("user_id", "").isEmpty()
                && login.findViewById(R.id.avi).getVisibility() == View.GONE);
    }

    @Test
    public void registerStopsWithAMessageWhenSignupGivesNoUserId() throws Exception {
        Accounts.device("dev-noid", "fb-noid");
        Activity home = Host.launch();
        // The lookup URL is saved, and while Register opens it is replaced by a one-body server
        // that returns empty user ids; it is put back before the form is submitted.
        String lookup = StaticDataHandler.getInstance().getUrln();
        StaticDataHandler.getInstance().setUrln(Host.answering("{\"user_info\":{\"user_id\":\"\"},\"info\":{\"user_id\":\"\"}}"));
        Host.click(home, R.id.getLocation);
        final Activity register = Host.next(home);
        StaticDataHandler.getInstance().setUrln(lookup);
        Host.type(register, R.id.firstName, "Ravi");
        Host.type(register, R.id.lastName, "Kumar");
        Host.type(register, R.id.reg_mobile, "9810080004");
        Host.type(register, R.id.reg_password, "secret9810080004");
        Host.click(register, R.id.registerButton);
        // The empty user id leads to a toast, a hidden progress view and a Register screen that
        // stays open.
        Host.until(() -> "Something went wrong Please try again later".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, register.findViewById(R.id.avi).getVisibility());
        assertTrue(!register.isFinishing());
    }

    @Test
    public void editProfileChangesTheNameProfileShows() throws Exception {
        // signUp returns the Track screen that the login opens.
        Activity track = Accounts.signUp("Ravi", "Kumar", "9810080003", "fb-9810080003");
        Host.click(track, R.id.profileView);
        Activity profile = Host.next(track);
        // Profile shows first and last name joined by one space.
        assertEquals("Ravi Kumar", Host.text(profile, R.id.userName));
        Host.click(profile, R.id.editProfile);
        Activity edit = Host.next(profile);
        assertEquals("Ravi", Host.text(edit, R.id.editFirstName));
        Host.type(edit, R.id.editFirstName, "Ravindra");
        Host.type(edit, R.id.editLastName, "Kumaran");
        Host.click(edit, R.id.saveProfile);
        // Saving closes the edit screen and starts Profile again, which shows the new names.
        assertTrue(edit.isFinishing());
        assertEquals("Ravindra Kumaran", Host.text(Host.next(edit), R.id.userName));
    }
}
