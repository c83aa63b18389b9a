/*
 * Shows a compass: while the screen is in front, orientation sensor readings rotate the compass
 * image and update a heading label. onResume registers this activity as the sensor listener and
 * onPause unregisters it, so updates arrive only between those two calls. On start it shows a hint
 * toast and, unless a rating is already recorded, schedules the rating screen. Back navigation
 * also advances the interstitial ad counter shared through FloatingViewService.AD_COUNT.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.desai.vatsal.mydynamictoast.MyDynamicToast;

public class StandardCompass extends AppCompatActivity implements SensorEventListener {
    TextView tvHeading;
    /**
     * Angle last applied to the image, in degrees. Each new animation starts from it, so turns
     * follow on from one another.
     */
    private  float currentDegree = 0f;
    private SensorManager mSensorManager;

    ImageView compassImage;
    SurfaceView camerapreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standard_compass);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        compassImage = (ImageView) findViewById(R.id.compassImage);
        tvHeading = (TextView) findViewById(R.id.tvHeading);
        camerapreview =  (SurfaceView) findViewById(R.id.camerapreview);
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        MyDynamicToast.informationMessage(StandardCompass.this,"Shake your phone to get exact directions.");
        // The rating screen opens 5000 ms (5 s) after start unless rating is recorded, and not
        // once the screen has been closed.
        if(!DataHandler.getInstance().isRatingDone(StandardCompass.this)){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    Intent intent = new Intent(StandardCompass.this, RatingActivity.class);
                    startActivity(intent);
                }
            },5000);
        }
    }

    /**
     * Every menu item, including the up arrow, is handled as back and reported as consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] of the orientation sensor is the azimuth in degrees. Rounding gives a whole
        // number, so 123.6 becomes 124.0.
        float degree = Math.round(event.values[0]);
        tvHeading.setText("Heading towards: " + Float.toString(degree) + "degrees");

        // create a rotation animation (reverse turn degree degrees)
        RotateAnimation ra = new RotateAnimation(
                currentDegree,
                -degree,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);

        // how long the animation will take place
        ra.setDuration(210);

        // keep the final rotation after the animation ends
        ra.setFillAfter(true);



        // Start the animation
        compassImage.setAnimation(ra);
        // Stores the end angle so the next event animates from here. For example, headings of 10
        // and then 30 rotate the image from -10 to -30.
        currentDegree = -degree;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
    @Override
    public void onBackPressed() {
        // Same counting as other screens: the ad shows when AD_COUNT reaches the frequency, and
        // otherwise the shared count goes up by one.
        super.onBackPressed();
        if (MyUtils.isConnectedToInternet(StandardCompass.this)) {
            if (StaticDataHandler.getInstance().getShowInterstitialAd() != null && StaticDataHandler.getInstance().getShowInterstitialAd().equals("true")) {
                if (StaticDataHandler.getInstance().getAdFrequency() > 0) {
                    if (StaticDataHandler.getInstance().getAdFrequency() == FloatingViewService.AD_COUNT) {
                        if (MainActivity.pObj != null) {
                            if (MainActivity.pObj.pInterstitialAd.isLoaded()) {
                                MainActivity.pObj.pInterstitialAd.show();
                            }
                        }
                        FloatingViewService.AD_COUNT = 0;
                    } else {
                        FloatingViewService.AD_COUNT = FloatingViewService.AD_COUNT + 1;
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // for the system's orientation sensor registered listeners
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // to stop the listener and save battery
        mSensorManager.unregisterListener(this);
    }
}
