/*
 * Shows two buttons, and both end this screen with finish(); only rate now touches DataHandler and
 * leaves the app.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Asks for a rating. Rating stores it, so the screens stop asking, and opens the store listing;
 * "later" just closes.
 */
public class RatingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);
        findViewById(R.id.rateNow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recorded before the store opens, so it counts even if the user never rates
                // there.
                DataHandler.getInstance().setRatingDone(RatingActivity.this);
                // Built from this app's own package name, not from the packageName setting.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                finish();
            }
        });
        findViewById(R.id.rateLater).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is stored on this path.
                finish();
            }
        });
    }
}
