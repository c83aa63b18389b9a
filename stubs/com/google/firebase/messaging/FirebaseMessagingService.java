// Stand-in for Firebase Cloud Messaging's service (pushes arrive from Google Play services, a host that can't run
// here): a plain Service whose two hooks the app overrides; whoever delivers a push calls onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
