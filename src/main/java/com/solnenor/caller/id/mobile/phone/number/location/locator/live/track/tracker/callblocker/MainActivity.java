/*
 * Runs the app's home screen: it wires each button to its screen, may load an interstitial ad, and
 * reads the contacts and the call log into DataHandler once the permissions are held. Phone
 * numbers are matched against mobiletype.json by their first four digits through prefixInfo, which
 * supplies the circle (desc) and the operator (name). loadPhoneData parses that asset before
 * loadContacts and loadCallLog run, because both of them call prefixInfo over mobileTypes.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen: a button for each screen, and at start the phone's contacts and call log loaded
 * into DataHandler for the screens that show them.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Public and static, and set in onCreate to the most recently created home screen, so any
     * class can reach it.
     */
    public static MainActivity pObj;
    InterstitialAd pInterstitialAd;
    /**
     * Starts empty, so prefixInfo finds nothing until the asset is parsed, or at all if parsing
     * fails.
     */
    private JSONArray mobileTypes = new JSONArray();
    /**
     * Order matters: index 0 is contacts and index 1 is the call log, which the granted checks
     * below rely on.
     */
    private static final String[] PHONE_DATA = {Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        pObj = this;
        pInterstitialAd = new InterstitialAd(this);
        // Comparing from the literal means a null setting just skips the ad instead of throwing.
        if ("true".equals(StaticDataHandler.getInstance().getShowInterstitialAd())) {
            pInterstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
            pInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
        // Each Intent is built once here and reused on every tap.
        opens(R.id.searchNumber, new Intent(this, SearchNumberActivity.class));
        opens(R.id.callHistory, new Intent(this, CallHistoryActivity.class));
        opens(R.id.contactsByLocation, new Intent(this, ContactListActivity.class));
        opens(R.id.stdCodes, new Intent(this, STDCodesActivity.class));
        opens(R.id.compass, new Intent(this, StandardCompass.class));
        opens(R.id.hospital, new Intent(this, NearMePlaces.class).putExtra("Type", "hospital"));
        opens(R.id.atm, new Intent(this, NearMePlaces.class).putExtra("Type", "atm"));
        opens(R.id.police, new Intent(this, NearMePlaces.class).putExtra("Type", "police"));
        opens(R.id.gas_station, new Intent(this, NearMePlaces.class).putExtra("Type", "gas_station"));
        opensWithAccount(R.id.locateNow, Track.class, "locate_now");
        opensWithAccount(R.id.getLocation, GetLocation.class, "get_location");

        // With both permissions already held, the data loads at once; otherwise the permission
        // callback does the load.
        if (granted(PHONE_DATA[0]) && granted(PHONE_DATA[1])) {
            loadPhoneData();
        } else {
            // The callback below does not check request code 1.
            ActivityCompat.requestPermissions(this, PHONE_DATA, 1);
        }
    }

    private void opens(int buttonId, final Intent intent) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(intent);
            }
        });
    }

    /**
     * Opens the screen when logged in, else registration, which passes fromActivity on to login.
     */
    private void opensWithAccount(int buttonId, final Class<?> screen, final String fromActivity) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getSharedPreferences("MobileLocator", MODE_PRIVATE).getBoolean("login", false)) {
                    startActivity(new Intent(MainActivity.this, screen));
                } else {
                    startActivity(new Intent(MainActivity.this, RegisterActivity.class).putExtra("fromActivity", fromActivity));
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs whatever the user chose. loadPhoneData rechecks each permission, so a partial grant
        // still loads the permitted half and a full denial loads only the asset.
        loadPhoneData();
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void loadPhoneData() {
        try (InputStream is = getAssets().open("mobiletype.json")) {
            // The \\A delimiter makes Scanner return the whole stream as one token, which is the
            // full file text.
            mobileTypes = new JSONArray(new Scanner(is, "UTF-8").useDelimiter("\\A").next());
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        if (granted(PHONE_DATA[0])) {
            loadContacts();
        }
        if (granted(PHONE_DATA[1])) {
            loadCallLog();
        }
    }

    /**
     * The last mobiletype.json entry for the number's first four digits, or null.
     */
    private JSONObject prefixInfo(String number) {
        JSONObject found = null;
        // Numbers shorter than four characters skip the loop and give null. There is no break, so
        // with duplicate prefixes the last match wins: "9876543210" is compared as "9876" against
        // every entry.
        for (int i = 0; number.length() >= 4 && i < mobileTypes.length(); i++) {
            JSONObject entry = mobileTypes.optJSONObject(i);
            if (entry.optString("number").equals(number.substring(0, 4))) {
                found = entry;
            }
        }
        return found;
    }

    /**
     * Same rules as ContactCircles' refresh: 10-digit numbers once spaces, dashes and "+91" are
     * dropped; an unknown prefix keeps the raw number, "Not determined" and the number as operator.
     */
    private void loadContacts() {
        ArrayList<ContactOBJNew> conlist = new ArrayList<>();
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        // A null cursor skips the loop and leaves an empty list, which is still stored.
        while (cursor != null && cursor.moveToNext()) {
            String name = cursor.getString(0);
            String phone = cursor.getString(1);
            // "+91 98765-43210" becomes "9876543210" and is kept; a number of any other length
            // after stripping never reaches conlist.
            String cnum = phone.replace(" ", "").replace("-", "").replace("+91", "");
            if (cnum.length() == 10) {
                JSONObject info = prefixInfo(cnum);
                conlist.add(info == null ? new ContactOBJNew(name, phone, "Not determined", phone)
                        : new ContactOBJNew(name, cnum, info.optString("desc"), info.optString("name")));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // The list is stored first, and then addContacts is handed this activity.
        DataHandler.getInstance().setConlist(conlist);
        DataHandler.getInstance().addContacts(this);
    }

    /**
     * One record per call, newest first; circle and operator are "0" for an unknown prefix.
     */
    private void loadCallLog() {
        ArrayList<RecentContactOBJ> history = new ArrayList<>();
        Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE, CallLog.Calls.DATE},
                null, null, CallLog.Calls.DATE + " DESC");
        while (cursor != null && cursor.moveToNext()) {
            String number = cursor.getString(0);
            // An empty cached name is stored as null rather than as "".
            String name = TextUtils.isEmpty(cursor.getString(1)) ? null : cursor.getString(1);
            // Unlike loadContacts there is no length check here: the stripped number feeds the
            // lookup, while the record keeps the raw number as dialled.
            JSONObject info = prefixInfo(number.replace(" ", "").replace("-", "").replace("+91", ""));
            history.add(new RecentContactOBJ(name, info == null ? "0" : info.optString("desc"),
                    info == null ? "0" : info.optString("name"), callType(cursor.getInt(2)), number,
                    CallHistoryActivity.convertDate(cursor.getString(3), "dd-MM-yyyy hh:mm a")));
        }
        if (cursor != null) {
            cursor.close();
        }
        DataHandler.getInstance().setConHis(history);
    }

    private static String callType(int type) {
        switch (type) {
            case CallLog.Calls.OUTGOING_TYPE:
                return "OUTGOING";
            case CallLog.Calls.INCOMING_TYPE:
                return "INCOMING";
            case CallLog.Calls.MISSED_TYPE:
                return "MISSED";
            default:
                // Any other type code comes back as its decimal string.
                return String.valueOf(type);
        }
    }
}
