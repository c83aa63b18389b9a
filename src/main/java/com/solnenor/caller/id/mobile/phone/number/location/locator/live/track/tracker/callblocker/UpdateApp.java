/*
 * Shows an update prompt whose text can come from StaticDataHandler and whose button opens a Play
 * Store listing. The listing id defaults to this app's own package but is replaced by the package
 * name from StaticDataHandler when one is set, so the button can point at a different app. Back
 * simply closes the screen.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class UpdateApp extends AppCompatActivity {


    Button update;
    TextView textView11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_app);


        update = (Button) findViewById(R.id.update);
        textView11 = (TextView) findViewById(R.id.textView11);
        // When no update text is available, the text defined in the layout is kept.
        if(StaticDataHandler.getInstance().getUpdateText()!=null)
        {
            textView11.setText(StaticDataHandler.getInstance().getUpdateText());
        }

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://play.google.com/store/apps/details?id=" + getPackageName();

                if(StaticDataHandler.getInstance().getPackageName()!=null)
                {
                    url = "https://play.google.com/store/apps/details?id=" + StaticDataHandler.getInstance().getPackageName();
                }
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
    }

    /**
     * finish() is called directly without super, so back always just closes this screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
