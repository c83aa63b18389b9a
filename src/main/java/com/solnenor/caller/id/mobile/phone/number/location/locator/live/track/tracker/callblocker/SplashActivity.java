/*
 * Runs once at launch and always finishes itself after starting the next screen. It fills the
 * StaticDataHandler singleton from settings.json, copies serveUrl into preferences, and stores the
 * device id and first account name in DataHandler. It then compares the installed versionCode with
 * AppVersionToUpdate to choose UpdateApp or MainActivity.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher. Loads the settings (shipped as assets/settings.json), the device id and e-mail, then
 * opens UpdateApp when the settings ask for a newer version, else the home screen.
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * A static handle to the latest splash instance, set before anything else in onCreate.
     */
    public static SplashActivity splashObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        splashObj = this;
        StaticDataHandler settings = StaticDataHandler.getInstance();
        try (InputStream is = getAssets().open("settings.json")) {
            JSONObject json = new JSONObject(new Scanner(is, "UTF-8").useDelimiter("\\A").next());
            // Every key is required: the first missing or mistyped one throws, and the setters
            // after it are skipped, so those settings keep their earlier values.
            settings.setServeUrl(json.getString("serveUrl"));
            settings.setUrln(json.getString("urln"));
            settings.setServeUrlN(json.getString("serveUrlN"));
            settings.setUrld(json.getString("urld"));
            settings.setServeUrlD(json.getString("serveUrlD"));
            settings.setLocateUrl(json.getString("locateUrl"));
            settings.setLoginUsern(json.getString("loginUsern"));
            settings.setRegisterUsern(json.getString("registerUsern"));
            settings.setRecyclerAds(json.getString("recyclerAds"));
            settings.setShowInterstitialAd(json.getString("ShowInterstitialAd"));
            settings.setAdFrequency(json.getInt("adFrequency"));
            settings.setUpdateText(json.getString("updateText"));
            settings.setPackageName(json.getString("packageName"));
            settings.setAppVersionToUpdate(json.getInt("AppVersionToUpdate"));
            settings.setsKey(json.getString("sKey"));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        // Stored in a preferences file named by app_name, not in the MobileLocator file the other
        // screens use.
        getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE).edit().putString("serveUrl", settings.getServeUrl()).apply();
        DataHandler.getInstance().setDeviceId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        Account[] accounts = AccountManager.get(this).getAccounts();
        // Only the first account is used; with no accounts the e-mail is empty.
        DataHandler.getInstance().setDeviceEmailId(accounts.length > 0 ? accounts[0].name : "");
        // Stays 0 if the lookup fails, so any positive AppVersionToUpdate then opens UpdateApp.
        // For example, a setting of 12 against an installed 10 opens UpdateApp, while 10 against
        // 10 goes home.
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        startActivity(new Intent(this, settings.getAppVersionToUpdate() > versionCode ? UpdateApp.class : MainActivity.class));
        // Finishing removes the splash from the back stack, so pressing back on the next screen
        // does not return here.
        finish();
    }

    /**
     * The key the follow / locate requests send as their authorization header.
     */
    public String getAuthorizationKey() {
        // Read on every call, so it follows any later change to the singleton's sKey.
        return StaticDataHandler.getInstance().getsKey();
    }
}
