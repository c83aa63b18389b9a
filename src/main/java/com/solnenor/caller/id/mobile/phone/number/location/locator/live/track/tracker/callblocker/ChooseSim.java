/*
 * Lets the user pick one of the device's active SIM subscriptions and send a text message through
 * it. onCreate reads the target number and address from the launching intent. It then records
 * every active subscription id in simCardList, in the order SubscriptionManager returns them, and
 * labels up to two rows with their display names. Tapping a row stores its index in sim and
 * recolours both rows. OK passes simCardList.get(sim) to SmsManager, sends the message and closes
 * the screen.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class ChooseSim extends AppCompatActivity implements View.OnClickListener {
    /**
     * The phone number and the address text from the intent extras "number" and "address", used as
     * given in sendSms.
     */
    private String coNumber1;
    private String address_w;

    Button ok;
    /**
     * An index into simCardList, not a subscription id. It stays 0 until a row is tapped, so
     * pressing OK without a choice sends through the first subscription.
     */
    private int sim;
    ImageView l_i_sim1, l_i_sim2;
    TextView l_t_sim1, l_t_sim2;
    LinearLayout l_sim1, l_sim2;
    String sim1_name, sim2_name;

    /**
     * Subscription ids in list order; index 0 backs the first row and index 1 the second.
     */
    final ArrayList<Integer> simCardList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_sim);
        // Touches outside the window do not close the screen.
        this.setFinishOnTouchOutside(false);

        coNumber1 = getIntent().getStringExtra("number");
        address_w = getIntent().getStringExtra("address");


        ok = (Button) findViewById(R.id.ok);
        ok.setOnClickListener(this);
        l_sim1 = (LinearLayout) findViewById(R.id.l_sim1);
        l_sim1.setOnClickListener(this);
        l_sim2 = (LinearLayout) findViewById(R.id.l_sim2);
        l_sim2.setOnClickListener(this);
        l_i_sim1 = (ImageView) findViewById(R.id.l_i_sim1);
        l_i_sim2 = (ImageView) findViewById(R.id.l_i_sim2);
        l_t_sim1 = (TextView) findViewById(R.id.l_t_sim1);
        l_t_sim2 = (TextView) findViewById(R.id.l_t_sim2);


        SubscriptionManager localSubscriptionManager = SubscriptionManager.from(ChooseSim.this);
        List<SubscriptionInfo> subscriptionInfoList = localSubscriptionManager.getActiveSubscriptionInfoList();
        // With no active SIM there is nothing to send through, so the screen closes.
        if (subscriptionInfoList == null || subscriptionInfoList.isEmpty()) {
            Toast.makeText(getApplicationContext(), "No SIM card found.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Ids are collected for every active subscription, though only two rows exist to choose
        // from.
        for (SubscriptionInfo subscriptionInfo : subscriptionInfoList) {
            int subscriptionId = subscriptionInfo.getSubscriptionId();

            simCardList.add(subscriptionId);

        }
        // With a single active subscription the second row is hidden.
        sim1_name = (String) subscriptionInfoList.get(0).getDisplayName();
        if (subscriptionInfoList.size() > 1) {
            sim2_name = (String) subscriptionInfoList.get(1).getDisplayName();
        } else {
            l_sim2.setVisibility(View.GONE);
        }
        l_t_sim1.setText(sim1_name);
        l_t_sim2.setText(sim2_name);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.l_sim1:
                // Highlights the chosen SIM row and greys the other; the row's index is what
                // sendSms uses.
                sim = 0;
                l_sim1.setBackgroundColor(Color.parseColor("#00992e"));
                l_sim2.setBackgroundColor(Color.parseColor("#dfdfdf"));
                l_i_sim1.setColorFilter(Color.parseColor("#ffffff"));
                l_i_sim2.setColorFilter(Color.parseColor("#000000"));
                l_t_sim1.setTextColor(Color.parseColor("#ffffff"));
                l_t_sim2.setTextColor(Color.parseColor("#000000"));
                break;
            case R.id.l_sim2:
                sim = 1;
                l_sim1.setBackgroundColor(Color.parseColor("#dfdfdf"));
                l_sim2.setBackgroundColor(Color.parseColor("#00992e"));
                l_i_sim1.setColorFilter(Color.parseColor("#000000"));
                l_i_sim2.setColorFilter(Color.parseColor("#ffffff"));
                l_t_sim1.setTextColor(Color.parseColor("#000000"));
                l_t_sim2.setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.ok:
                sendSms();
                break;
        }
    }
    private void sendSms(){
        // Gets the SmsManager bound to the chosen subscription id. The destination is "+91"
        // followed by the number, and the body is "MNT_HC:" followed by the address.
        SmsManager smsManager = SmsManager.getSmsManagerForSubscriptionId(simCardList.get(sim));
        // No sent or delivery PendingIntents are passed, so the toast below only reports the
        // hand-off to SmsManager.
        smsManager.sendTextMessage("+91"+coNumber1, null, "MNT_HC:"+address_w, null, null);
        Toast.makeText(getApplicationContext(), "SMS sent.", Toast.LENGTH_LONG).show();
        finish();
    }
}
