/*
 * Loads the saved first and last names into two text fields, and on save writes both back to the
 * MobileLocator preferences before returning to Profile.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

/**
 * Edits the first and last name Profile shows, then reopens Profile with them.
 */
public class EditProfile extends AppCompatActivity {
    EditText editFirstName, editLastName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        editFirstName = (EditText) findViewById(R.id.editFirstName);
        editLastName = (EditText) findViewById(R.id.editLastName);
        final SharedPreferences preferences = getSharedPreferences("MobileLocator", MODE_PRIVATE);
        editFirstName.setText(preferences.getString("firstName", ""));
        // The key is spelled "lastNname" here and in the save below; both must stay identical or
        // the saved last name is never read back.
        editLastName.setText(preferences.getString("lastNname", ""));
        findViewById(R.id.saveProfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preferences.edit().putString("firstName", editFirstName.getText().toString())
                        .putString("lastNname", editLastName.getText().toString()).apply();
                // CLEAR_TOP brings an existing Profile forward and drops the screens above it;
                // finish() then closes this screen as well.
                startActivity(new Intent(EditProfile.this, Profile.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }
        });
    }
}
