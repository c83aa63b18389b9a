/*
 * Keeps app-wide state in one shared instance and saves contacts, recent searches and location
 * history as JSON text in SharedPreferences. Callers set the in-memory contact list and then call
 * addContacts to write it to the "MobileLocator" file. saveToRecentSearches and getRecentSearches
 * read and write the "searches" key in "RECENTSEARCHES", and saveToLocHistory appends to
 * "localHis" in that same file. A separate "ratingpreferences" file holds a single "rate" flag,
 * and every write uses commit(), so it finishes before the method returns.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataHandler {
    public static final String RATING_PREFERENCES = "ratingpreferences";
    /**
     * Created eagerly when the class loads; the private constructor makes getInstance the only way
     * to reach it, so all callers share these fields.
     */
    private static final DataHandler ourInstance = new DataHandler();
    /**
     * In this class it is only ever reset to false, by addContacts and saveToRecentSearches.
     */
    public Boolean matchFound = false;
    /**
     * Starts empty, so calling addContacts before setConlist stores "[]".
     */
    ArrayList<ContactOBJNew> conlist = new ArrayList<>();
    private String deviceEmailId;
    private String deviceId;
    private ArrayList<RecentContactOBJ> contactsHis;

    private DataHandler() {
    }

    public static DataHandler getInstance() {
        return ourInstance;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceEmailId() {
        return deviceEmailId;
    }

    public void setDeviceEmailId(String deviceEmailId) {
        this.deviceEmailId = deviceEmailId;
    }

    /**
     * Returns false until setRatingDone has run once, because false is the default when the key is
     * absent.
     */
    boolean isRatingDone(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(DataHandler.RATING_PREFERENCES, Context.MODE_PRIVATE);
        return prefs.getBoolean("rate", false);
    }

    void setRatingDone(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(DataHandler.RATING_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("rate", true);
        editor.commit();
    }

    public void setConHis(ArrayList<RecentContactOBJ> conhis) {
        contactsHis = conhis;
    }

    public ArrayList<RecentContactOBJ> getConHis() {
        return contactsHis;
    }

    /**
     * Rebuilds the whole stored array from conlist instead of merging with what is saved. Two
     * contacts produce an array of two objects, each with four keys; readers must use these exact
     * key strings, including "PhNumer".
     */
    public void addContacts(Context context) {
        SharedPreferences pref = context
                .getSharedPreferences("MobileLocator",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        matchFound = false;
        try {
            pref.getString("contactsList", "");
            JSONArray jarr = new JSONArray();
            for (int i = 0; i < conlist.size(); i++) {
                JSONObject jo = new JSONObject();
                ContactOBJNew dummy = conlist.get(i);
                jo.put("PhNumer", dummy.getContactNumber());
                jo.put("ContactName", dummy.getContactName());
                jo.put("SimLocation", dummy.getContactLocation());
                jo.put("SimOperator", dummy.getContactOperator());

                jarr.put(jo);
            }

            editor.putString("contactsList", jarr.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    public void setConlist(ArrayList<ContactOBJNew> conlist) {
        this.conlist = conlist;
    }

    public ArrayList<ContactOBJNew> getConlist() {
        return this.conlist;
    }

    /**
     * Keeps each number at most once, with the newest at the end. Stored entries whose "number"
     * differs from obj's are copied, then obj is appended. For example, [A(111), B(222)] plus a
     * new C(222) becomes [A, C].
     */
    public void saveToRecentSearches(JSONObject obj, Context context) {
        SharedPreferences pref = context
                .getSharedPreferences("RECENTSEARCHES",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        matchFound = false;
        try {
            String searches = pref.getString("searches", "");
            if (!searches.equals("")) {
                JSONArray jarr = new JSONArray();
                JSONArray completeArray = new JSONArray(searches);
                for (int i = 0; i < completeArray.length(); i++) {
                    JSONObject jsonObj = completeArray.getJSONObject(i);
                    String number = jsonObj.getString("number");
                    // Throws if obj has no "number" key; the catch then skips the put, so the
                    // stored list stays unchanged.
                    String userNumber = obj.getString("number");
                    if (!number.equals(userNumber)) {
                        jarr.put(jsonObj);
                    }
                }
                jarr.put(obj);
                editor.putString("searches", jarr.toString());
            } else {
                JSONArray jarr = new JSONArray();
                jarr.put(obj);
                editor.putString("searches", jarr.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * Returns an empty array when nothing is stored, and null only when the stored text cannot be
     * parsed.
     */
    public JSONArray getRecentSearches(Context context) {
        SharedPreferences pref = context
                .getSharedPreferences("RECENTSEARCHES",
                        Context.MODE_PRIVATE);
        try {
            String searches = pref.getString("searches", "");
            if (!searches.equals("")) {
                JSONArray completeArray = new JSONArray(searches);
                return completeArray;
            } else {
                return new JSONArray();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Appends with no deduplication under "localHis", so the list grows by one entry per call: [X]
     * plus Y becomes [X, Y].
     */
    public void saveToLocHistory(JSONObject obj, Context context) {
        SharedPreferences pref = context
                .getSharedPreferences("RECENTSEARCHES",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        try {
            String searches = pref.getString("localHis", "");
            if (!searches.equals("")) {
                JSONArray completeArray = new JSONArray(searches);
                for (int i = 0; i < completeArray.length(); i++) {
                    JSONObject jsonObj = completeArray.getJSONObject(i);
                }
                // The new entry is added to the parsed array, and the whole array is written back
                // as one string.
                completeArray.put(obj);
                editor.putString("localHis", completeArray.toString());
            } else {
                JSONArray jarr = new JSONArray();
                jarr.put(obj);
                editor.putString("localHis", jarr.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }


}
