/*
 * Groups the cached contacts by location for display. onCreate parses the "contactsList" JSON from
 * the "MobileLocator" preferences into conlist and collects each distinct location, in first-seen
 * order, into placeNameslist. makeGroups then moves "Not determined" to the end and rebuilds
 * listOLists so that group i holds the contacts whose location equals placeNameslist.get(i).
 * MyAdapter1 is given placeNameslist.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactListActivity extends AppCompatActivity {
    private MyAdapter1 mAdapter;
    JSONArray jsArr;
    ArrayList<ContactOBJNew> conlist = new ArrayList<ContactOBJNew>();
    ArrayList<ContactOBJNew> OTHERS=new ArrayList<ContactOBJNew>();
    ArrayList<String> contacts = new ArrayList<String>();
    /**
     * Both lists are static, so they outlive this activity. placeNameslist is cleared in onCreate
     * and listOLists in makeGroups, so each launch shows only the cached contacts' locations.
     */
    public static ArrayList<String> placeNameslist=new ArrayList<String>();
    public static ArrayList<ArrayList<ContactOBJNew>> listOLists=new ArrayList<ArrayList<ContactOBJNew>>();

    ListView list;
    /**
     * Set once any location is collected; makeGroups moves "Not determined" only when this is
     * true.
     */
    Boolean inForforLoc=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        list=(ListView)findViewById(R.id.relistView1);
        SharedPreferences sharedPref =ContactListActivity.this.getSharedPreferences("MobileLocator", Context.MODE_PRIVATE);
        String savedString = sharedPref.getString("contactsList", "");
        try {
            // The default "" throws at once, which leaves conlist empty, so no adapter is set. An
            // error part way through keeps the entries already parsed, and they are still grouped.
            jsArr = new JSONArray(savedString);
            for(int i=0;i< jsArr.length();i++)
            {
                JSONObject contactJSON = (JSONObject) jsArr.get(i);
                ContactOBJNew cobj = new ContactOBJNew(contactJSON.get("ContactName").toString(), contactJSON.get("PhNumer").toString(),contactJSON.get("SimLocation").toString(),contactJSON.get("SimOperator").toString());

                conlist.add(cobj);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        placeNameslist.clear();
        if(conlist.size()>0){

            for(int i=0;i<conlist.size();i++){
                ContactOBJNew c=conlist.get(i);
                if(!placeNameslist.contains(c.getContactLocation())){
                    placeNameslist.add(c.getContactLocation());
                    ArrayList<ContactOBJNew> list2=new ArrayList<ContactOBJNew>();
                    listOLists.add(list2);
                    inForforLoc=true;
                }
            }
            // makeGroups must run after placeNameslist is complete and before the adapter is
            // built, because it reorders that list and pairs each index with its group.
            makeGroups();
            mAdapter = new MyAdapter1(ContactListActivity.this, R.layout.list_view_items, placeNameslist);
            list.setAdapter(mAdapter);
        }

    }

    /**
     * Uses a swap, not a move: places [Not determined, A, B] become [B, A, Not determined]. Each
     * contact then lands in exactly one group, because its location was collected in onCreate and
     * the names are distinct.
     */
    private void makeGroups() {
        listOLists.clear();
        if(inForforLoc){
            if(placeNameslist.size()>0)
                for(int i=0;i<placeNameslist.size();i++){
                    if(placeNameslist.get(i).equals("Not determined")){
                        Collections.swap(placeNameslist, i,placeNameslist.size()-1);
                        break;
                    }
                }
        }
        int arrySize=placeNameslist.size();
        if(arrySize>0){
            for(int i=0;i<arrySize;i++){
                ArrayList<ContactOBJNew> list1=new ArrayList<ContactOBJNew>();
                for(int j=0;j<conlist.size();j++){
                    ContactOBJNew c2=conlist.get(j);
                    if(placeNameslist.get(i).equals(c2.getContactLocation())){
                        list1.add(c2);
                    }
                }
                listOLists.add(list1);
            }
        }
    }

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
     * Returns true only when the whole string matches. The pattern is an optional "+91" with an
     * optional dash or space, an optional 0, an optional 91, then a 7, 8 or 9 followed by nine
     * digits. "9876543210" and "+91-9876543210" match, but "6876543210" does not.
     */
    public boolean checkNum1(String ph) {
        String regStr="^(\\+91[\\-\\s]?)?[0]?(91)?[789]\\d{9}$";
        Pattern p = Pattern.compile(regStr);
        Matcher m = p.matcher(ph);
        return m.matches();

    }
}
