/*
 * Shows the phone's contacts with a location and operator label, cached as a JSON array under
 * "contactsList" in the "MobileLocator" preferences. On create it parses that cache into
 * conlistShared. Two seconds later showAllContacts turns each entry into an AppInstalledContacts
 * row in installConlist and binds a CircleContactsAdapter, which the search box then filters. The
 * refresh button runs LoadContacts, which reads the contacts provider on a worker thread into
 * conlist and labels ten-digit numbers from the bundled mobiletype.json asset. Its onPostExecute
 * writes conlist to the cache with addContacts and reads it back through contactLoadRefresh, so a
 * refreshed list is shown from the cache, not from conlist directly.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactCircles extends AppCompatActivity {
    RecyclerView conCirclelistView;
    EditText circleContactSearch;
    /**
     * Rows handed to the adapter, typed as Object. Only showAllContacts and showAllContactsRefresh
     * fill it, and both append to it.
     */
    ArrayList<Object> installConlist = new ArrayList<Object>();
    /**
     * Contacts parsed from the preferences cache; this is the source list for both show methods.
     */
    ArrayList<ContactOBJNew> conlistShared=new ArrayList<ContactOBJNew>();
    JSONArray jsArrSharedPref;
    LinearLayout circleCongroup;
    CircleContactsAdapter circleContactsAdapter ;
    AVLoadingIndicatorView aviConCircle;
    TextView refreshContacts;
    String serveUrl;
    public Handler handler = new Handler();
    private View conMainView;
    private Cursor cursor = null;
    /**
     * Contacts found by LoadContacts on its worker thread; addContacts serializes this list, not
     * conlistShared.
     */
    ArrayList<ContactOBJNew> conlist = new ArrayList<ContactOBJNew>();
    ArrayList<String> contacts = new ArrayList<String>();
    private int totalcount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_circles);

        aviConCircle=(AVLoadingIndicatorView)findViewById(R.id.aviConCircle);
        aviConCircle.setVisibility(View.VISIBLE);


        conCirclelistView=(RecyclerView)findViewById(R.id.conCirclelistView);
        circleContactSearch=(EditText)findViewById(R.id.circleContactSearch);
        circleCongroup=(LinearLayout)findViewById(R.id.circleCongroup);
        refreshContacts=(TextView)findViewById(R.id.refresh_contacts);
        serveUrl=StaticDataHandler.getInstance().getUrl();

        // ContactListActivity reads the same preferences file and key, so what is cached here is
        // also what that screen groups.
        SharedPreferences sharedPref =ContactCircles.this.getSharedPreferences("MobileLocator", Context.MODE_PRIVATE);

        // On first run the default "" is not valid JSON. The JSONArray constructor then throws, no
        // list is scheduled, and the spinner is hidden.
        String savedString = sharedPref.getString("contactsList", "");

        // Filtering goes through the adapter's own Filter. Typing before the delayed show has
        // built an adapter does nothing and is not replayed later.
        circleContactSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(circleContactsAdapter!=null) {
                    circleContactsAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        refreshContacts.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Refresh stays off until this load has been shown, so two loads never fill the
                // same lists.
                refreshContacts.setEnabled(false);
                aviConCircle.setVisibility(View.VISIBLE);
                // Fresh lists are used rather than clear(), so the new load does not append to the
                // cached rows. The old adapter keeps showing its own list until
                // showAllContactsRefresh binds a new one.
                conlist=new ArrayList<ContactOBJNew>();
                conlistShared=new ArrayList<ContactOBJNew>();
                installConlist=new ArrayList<Object>();
                new LoadContacts().execute();
            }
        });
        try {

            // Each element must be an object with ContactName, PhNumer, SimLocation and
            // SimOperator, the keys addContacts writes. A missing key throws JSONException, so the
            // display is never scheduled even for entries already parsed.
            jsArrSharedPref = new JSONArray(savedString);

            for(int i=0;i< jsArrSharedPref.length();i++)
            {
                JSONObject contactJSON = (JSONObject) jsArrSharedPref.get(i);

                ContactOBJNew cobj = new ContactOBJNew(contactJSON.get("ContactName").toString(), contactJSON.get("PhNumer").toString(),contactJSON.get("SimLocation").toString(),contactJSON.get("SimOperator").toString());
                conlistShared.add(cobj);
            }
            handler = new Handler();
            // The spinner stays up for this fixed two-second delay, and then the rows are built on
            // the main thread.
            handler.postDelayed(new Runnable() {
                public void run() {
                    showAllContacts();

                }
            }, 2000);
        } catch (JSONException e) {
            aviConCircle.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Each cached contact becomes a row unless its number, with spaces, dashes and "+91" removed,
     * has fewer than four characters. For example, "+91 98-76" reduces to "9876" and is kept,
     * while "12-3" reduces to "123" and is dropped. Rows are appended, so this relies on
     * installConlist starting empty.
     */
    public void showAllContacts()
    {
        circleCongroup.setVisibility(View.VISIBLE);
        aviConCircle.setVisibility(View.GONE);
        for(int i=0;i<conlistShared.size();i++)
        {
            if(i>=0)
            {
                String contactName = conlistShared.get(i).getContactName();
                String contactPhone = (conlistShared.get(i).getContactNumber()).replace(" ", "").replace("-","").replace("+91","");
                if(contactName!=null&&contactPhone.length()>=4&&conlistShared.get(i)!=null){
                    if(conlistShared.get(i).getContactLocation().equals(""))
                        installConlist.add(new AppInstalledContacts(contactName, "", "",conlistShared.get(i).getContactNumber(), ""));
                    else
                        installConlist.add(new AppInstalledContacts(contactName, conlistShared.get(i).getContactLocation(), "",conlistShared.get(i).getContactNumber(), ""));

                }
            }
        }

        // Each call builds a new layout manager and a new adapter over installConlist, replacing
        // any earlier adapter the search box was filtering.
        conCirclelistView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager= new LinearLayoutManager(ContactCircles.this);
        conCirclelistView.setLayoutManager(layoutManager);

        circleContactsAdapter = new CircleContactsAdapter(ContactCircles.this, installConlist);
        conCirclelistView.setAdapter(circleContactsAdapter);
    }

    /**
     * Overwrites the cached list with conlist as a JSON array of objects keyed PhNumer,
     * ContactName, SimLocation and SimOperator. An empty conlist stores "[]", which the readers
     * parse as an empty list.
     */
    public void addContacts(Context context) {

        SharedPreferences sharedPref =getApplicationContext().getSharedPreferences("MobileLocator", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();

        try {
            String savedString = sharedPref.getString("contactsList", "");
            JSONArray jArray= new JSONArray();

            for(int i = 0; i<conlist.size();i++)
            {
                JSONObject contactJSON= new JSONObject();

                ContactOBJNew c=conlist.get(i);

                contactJSON.put("PhNumer",c.getContactNumber());
                contactJSON.put("ContactName",c.getContactName());
                contactJSON.put("SimLocation",c.getContactLocation());
                contactJSON.put("SimOperator",c.getContactOperator());

                jArray.put(contactJSON);
            }
            // putString is the only edit, so if any put throws first, commit saves no change and
            // the previous cache stays.
            editor.putString("contactsList", jArray.toString());
            Log.e("CONTACTS****", "addContacts: contactsList"+jArray.toString() );
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("CONTACTS****", "addContacts: "+e.getMessage().toString());
        }
        // commit() writes before returning, so the read in contactLoadRefresh that
        // follows sees the new list.
        editor.commit();
    }

    /**
     * Re-reads the cache that addContacts just wrote into conlistShared, which the refresh click
     * emptied, then shows it after the same two-second delay. On a JSON error nothing is
     * scheduled.
     */
    private void contactLoadRefresh()
    {
        SharedPreferences sharedPref =ContactCircles.this.getSharedPreferences("MobileLocator", Context.MODE_PRIVATE);

        String savedString = sharedPref.getString("contactsList", "");

        try {

            jsArrSharedPref = new JSONArray(savedString);

            for(int i=0;i< jsArrSharedPref.length();i++)
            {
                JSONObject contactJSON = (JSONObject) jsArrSharedPref.get(i);

                ContactOBJNew cobj = new ContactOBJNew(contactJSON.get("ContactName").toString(), contactJSON.get("PhNumer").toString(),contactJSON.get("SimLocation").toString(),contactJSON.get("SimOperator").toString());
                conlistShared.add(cobj);
            }
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    showAllContactsRefresh();

                }
            }, 2000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds rows the same way as showAllContacts. It also re-enables the refresh button, ending
     * the window opened by the click, and leaves the visibility of circleCongroup as it is.
     */
    public void showAllContactsRefresh()
    {
        aviConCircle.setVisibility(View.GONE);

        for(int i=0;i<conlistShared.size();i++)
        {
            if(i>=0)
            {
                String contactName = conlistShared.get(i).getContactName();
                String contactPhone = (conlistShared.get(i).getContactNumber()).replace(" ", "").replace("-","").replace("+91","");
                if(contactName!=null&&contactPhone.length()>=4&&conlistShared.get(i)!=null){
                    if(conlistShared.get(i).getContactLocation().equals(""))
                        installConlist.add(new AppInstalledContacts(contactName, "", "",conlistShared.get(i).getContactNumber(), ""));
                    else
                        installConlist.add(new AppInstalledContacts(contactName, conlistShared.get(i).getContactLocation(), "",conlistShared.get(i).getContactNumber(), ""));

                }
            }
        }

        conCirclelistView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager= new LinearLayoutManager(ContactCircles.this);
        conCirclelistView.setLayoutManager(layoutManager);

        circleContactsAdapter = new CircleContactsAdapter(ContactCircles.this, installConlist);
        conCirclelistView.setAdapter(circleContactsAdapter);
        refreshContacts.setEnabled(true);
    }
    /**
     * Returns the entry of mobiletype.json whose "number" equals num. When none matches it returns
     * a placeholder whose desc, name and number are "0", and if the asset cannot be read it
     * returns null.
     */
    public JSONObject loadJSONFromAsset(String num) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("_id", 0);
        object.put("desc", "0");
        object.put("name", "0");
        object.put("number", "0");
        String json = null;
        try {
            // The asset is opened and parsed again on every call, which means once per ten-digit
            // contact during a load.
            InputStream is = getAssets().open("mobiletype.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
            JSONArray jsonArray = new JSONArray(json);
            // The loop does not stop at a match, so if several entries share a number, the last
            // one wins.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                if (obj.getString("number").equals(num)) {
                    object = obj;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return object;
    }

    /**
     * A back press closes the screen, then counts toward an interstitial ad through the static
     * FloatingViewService.AD_COUNT, which ContactListActivity updates the same way. With frequency
     * 3 and the counter at 0, three presses raise it to 1, 2 and 3. The fourth press shows the ad
     * if it is loaded and resets the counter to 0. Nothing changes when offline, when the flag is
     * not "true", or when the frequency is 0 or less.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (MyUtils.isConnectedToInternet(this)) {
            if (StaticDataHandler.getInstance().getShowInterstitialAd() != null && StaticDataHandler.getInstance().getShowInterstitialAd().equals("true")) {
                if (StaticDataHandler.getInstance().getAdFrequency()>0){
                    if (StaticDataHandler.getInstance().getAdFrequency()==FloatingViewService.AD_COUNT) {
                        if (MainActivity.pObj!=null&&MainActivity.pObj.pInterstitialAd.isLoaded()) {
                            MainActivity.pObj.pInterstitialAd.show();
                        }
                        FloatingViewService.AD_COUNT=0;
                    }else {
                        FloatingViewService.AD_COUNT++;
                    }
                }
            }
        }
    }

    /**
     * Runs on a worker thread and writes the activity's conlist, contacts, cursor and totalcount
     * fields directly. These are read back on the main thread in onPostExecute, after
     * doInBackground finishes.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadContacts extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            getAllContacts();
            return null;
        }

        //Our method of getting all contacts
        private void getAllContacts() {
            String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER};
            // With no resolver or URI nothing is loaded, yet onPostExecute still runs and
            // overwrites the cache with the empty conlist.
            if(getContentResolver() == null) {
                return;
            }
            if(ContactsContract.CommonDataKinds.Phone.CONTENT_URI == null) {
                return;
            }
            try {
                // A first query counts the rows so the real query can be limited, and is closed
                // at once. A null cursor here throws a NullPointerException, which the outer catch
                // absorbs.
                Cursor countCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null,
                        null, null);
                int rowCount = countCursor.getCount();
                countCursor.close();
                if(0 < rowCount) {

                    // The row count from the first query is appended to the sort clause, giving an
                    // order such as "display_name ASC limit 120".
                    String sortOrder = String.format("%s limit "+rowCount, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");

                    try {
                        cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,projection,null, null, sortOrder);
                    } catch(SecurityException e) {
                        //Geting Securty Exception Occured, so log the exception here if needed
                    }

                    // If the query threw SecurityException, cursor keeps whatever it held before
                    // (null on a first load).
                    if (cursor != null) {

                        // Only the first row for each normalized number is kept. Rows arrive
                        // sorted by name, so a number saved under two names keeps the
                        // alphabetically first one. Rows with no normalized number share a single
                        // null key, so only the first of them survives.
                        HashSet<String> normalizedNumbersAlreadyFound = new HashSet<>();
                        int indexOfNormalizedNumber = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER);
                        totalcount=cursor.getCount();
                        Log.e("CONTACTS****", "getAllContacts: "+totalcount);

                        while (cursor.moveToNext()) {
                            String normalizedNumber = cursor.getString(indexOfNormalizedNumber);
                            if (normalizedNumbersAlreadyFound.add(normalizedNumber)) {

                                String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                                String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                                contacts.add(displayName+":"+phoneNumber);

                                try {
                                    // Only numbers that are exactly ten characters after removing
                                    // spaces, dashes and "+91" are kept. For example, "+91
                                    // 98765-43210" becomes "9876543210", and its first four
                                    // characters, "9876", are the lookup key. Other numbers go
                                    // only into contacts.
                                    String cnum =phoneNumber.replace(" ", "").replace("-", "").replace("+91", "");
                                    if(cnum.length()==10){
                                        String  prefix =cnum.substring(0, 4);
                                        // A null from loadJSONFromAsset becomes the text "null",
                                        // which this constructor rejects with JSONException, so
                                        // that contact is skipped.
                                        final JSONObject json = new JSONObject(String.valueOf(loadJSONFromAsset(prefix)));
                                        System.out.println(json);
                                        // A desc of "0" is loadJSONFromAsset's no-match
                                        // placeholder. Such contacts keep the raw number, reuse it
                                        // as the operator and get the location "Not determined".
                                        // Matched contacts store the stripped number, desc as the
                                        // location and the entry's name as the operator.
                                        if(json.getString("desc").equals("0")){
                                            conlist.add(new ContactOBJNew(displayName,phoneNumber,"Not determined",phoneNumber));
                                        }else {
                                            String location=json.getString("desc");
                                            conlist.add(new ContactOBJNew(displayName,cnum,location,json.getString("name")));

                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        cursor.close();
                    }
                }
            }catch (NullPointerException e) {
                System.out.println(e);
            }


        }

        /**
         * Runs on the main thread. addContacts commits conlist to the cache before
         * contactLoadRefresh reads it back, so the two calls must stay in this order.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            addContacts(ContactCircles.this);
            contactLoadRefresh();

            SharedPreferences sharedPref ;
            sharedPref =getSharedPreferences("MobileLocator", Context.MODE_PRIVATE);
            String savedString = sharedPref.getString("contactsList", "");

            Log.e("CONTACTS****", "onPostExecute: "+savedString );
        }
    }
}
