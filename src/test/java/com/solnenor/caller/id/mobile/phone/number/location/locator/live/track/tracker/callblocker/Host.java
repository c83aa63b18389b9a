/*
 * Test host that starts the stub HTTP servers once per JVM and fakes the phone through Robolectric
 * shadows. Contacts and the call log are served as SQLite-backed content providers, and shadows
 * also set the GPS fix, device id, permissions and foreground state. Activities are driven by
 * opening each started Intent with Robolectric, as the system would. The waiting helpers run the
 * main looper, where HTTP replies are posted, until a condition holds. Pushes are read from the
 * stub server's message queue and handed to the app's messaging service.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import com.google.firebase.messaging.RemoteMessage;
import com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker.service.MyFirebaseMessagingService;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the tests: the replacement servers, the phone's contacts and call log, a GPS
 * fix, granted permissions; and driving the app from its launcher as Android does.
 */
final class Host {
    /**
     * The base URL uses port 18080, the port servers() binds.
     */
    static final String API = "http://127.0.0.1:18080/api/";
    private static StubServer server;

    private Host() {
    }

    /** Starts the replacement servers once per JVM (another test class's copy may already serve the port). */
    static void servers() throws Exception {
        // A BindException means another test class's copy already holds the port. The field stays
        // null, so a later call tries again.
        if (server == null) {
            StubServer s = new StubServer("local-locate-key", new File("stubs/places.tsv"));
            try {
                s.start(18080, 443, new File("target/stub-keystore.p12"));
            } catch (BindException e) {
                return;
            }
            server = s;
        }
    }

    /** A server on this machine that answers every request with the given body; returns its base URL. */
    static String answering(final String body) throws Exception {
        // Port 0 lets the system pick a free loopback port, read back below.
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path and method gets the same 200 reply.
        s.createContext("/", ex -> {
            byte[] bytes = body.getBytes("UTF-8");
            // The content length is the number of UTF-8 bytes, not of characters.
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        s.start();
        return "http://127.0.0.1:" + s.getAddress().getPort() + "/";
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void grant(String... permissions) {
        shadowOf(app()).grantPermissions(permissions);
    }

    /** A phone with these contacts (name, number pairs) and calls (number, cached name, type, date). */
    static void phone(String[] contacts, Object[][] calls) {
        // A null path makes an in-memory database, which lives as long as the providers use it.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // The column names are those ContactsContract uses: display_name, data1 for the number and
        // data4 for its normalized form.
        db.execSQL("CREATE TABLE contacts (display_name TEXT, data1 TEXT, data4 TEXT)");
        db.execSQL("CREATE TABLE calls (number TEXT, name TEXT, type INTEGER, date INTEGER)");
        // Contacts come in name and number pairs, so an odd-length array throws on the last name.
        for (int i = 0; i < contacts.length; i += 2) {
            ContentValues row = new ContentValues();
            row.put("display_name", contacts[i]);
            row.put("data1", contacts[i + 1]);
            // The normalized number keeps only the digits after "+91"; for example "98200-70008"
            // becomes "+919820070008".
            row.put("data4", "+91" + contacts[i + 1].replaceAll("[^0-9]", ""));
            db.insert("contacts", null, row);
        }
        for (Object[] call : calls) {
            ContentValues row = new ContentValues();
            // The casts require the exact types: a date written as 1 rather than 1L throws
            // ClassCastException.
            row.put("number", (String) call[0]);
            row.put("name", (String) call[1]);
            row.put("type", (Integer) call[2]);
            row.put("date", (Long) call[3]);
            db.insert("calls", null, row);
        }
        // Both authorities are served by the same database, and each call replaces any earlier
        // registration.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Table(db, "contacts"));
        ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, new Table(db, "calls"));
        grant(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG);
    }

    static void gps(double latitude, double longitude) {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Stamped with the current time, so the fix is fresh.
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    static void deviceId(String id) {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /** Starts the launcher activity, as Android does, and returns the screen it opens. */
    static Activity launch() {
        // setup runs create, start and resume; the helper returns whatever the splash screen
        // started.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return next(splash);
    }

    /** Opens, as Android would, the activity that this one started last. */
    static Activity next(Activity from) {
        // Taking the entry removes it from the queue; if nothing was started, open throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return open(intent);
    }

    static Activity open(Intent intent) {
        if (intent == null) {
            throw new AssertionError("no activity was started");
        }
        try {
            // Only explicit intents can be opened; an intent with no component throws here.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (HTTP replies arrive there) until the condition holds, 15 s at most. */
    static void until(Callable<Boolean> condition) throws Exception {
        // The condition is checked once more after each idle, so a last pass can still succeed at
        // the 15 s deadline.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The sleep gives the HTTP threads time to post their replies to the looper.
            Thread.sleep(20);
        }
    }

    static void later(long millis) {
        // Moves the main looper's clock forward and runs the tasks that come due, without waiting
        // in real time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Every text shown under the view, depth first. */
    static List<String> texts(View view) {
        List<String> all = new ArrayList<>();
        // Invisible and gone views are skipped, and a hidden group hides all of its children.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            all.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all;
    }

    /** Lays a list out so that its rows are bound. */
    static void layout(View view) {
        // An exact 1080×4000 layout is tall enough to bind the rows these tests use.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /** Puts the app in the foreground (a visible process of this package) or in the background. */
    static void foreground(boolean visible) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app().getPackageName();
        process.pkgList = new String[]{app().getPackageName()};
        process.importance = visible ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // The single entry replaces the whole process list; IMPORTANCE_CACHED counts as
        // background.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /** Hands the pushes queued for a firebase id to the app's messaging service, as Google Play services would. */
    static int deliver(String firebaseId) throws Exception {
        JSONArray queued;
        // Reads the whole body with the \A delimiter; an empty body makes next() throw
        // NoSuchElementException.
        try (InputStream in = new URL(API + "messages?to=" + firebaseId).openStream()) {
            queued = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        for (int i = 0; i < queued.length(); i++) {
            // Each queued item's "data" string is sent as the message's "data" entry, one call per
            // item and in queue order.
            service.onMessageReceived(new RemoteMessage(Collections.singletonMap("data", queued.getJSONObject(i).getString("data"))));
        }
        // Returns 0 when nothing is queued, so until(deliver(...) == 1) keeps polling.
        return queued.length();
    }

    /** The screen that the app (a service, a notification's owner) started last, opened. */
    static Activity started() {
        return open(shadowOf(app()).getNextStartedActivity());
    }

    /** A table served as a content provider; SQL takes the sort order (and its limit) as the phone's provider does. */
    static class Table extends ContentProvider {
        private final SQLiteDatabase db;
        private final String table;

        Table(SQLiteDatabase db, String table) {
            this.db = db;
            this.table = table;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The uri is ignored, so every path under the authority reads this table. sortOrder is
            // passed as the ORDER BY clause, so a value such as "date DESC LIMIT 1" also limits
            // the rows.
            return db.query(table, projection, selection, args, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            // Writes and type lookups do nothing; only query is served.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
