// Stand-in for the push service's base class (Firebase Messaging is not served here): the push host
// hands each data message to onMessageReceived() and each new token to onNewToken().
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {
    public void onNewToken(String token) { }

    public void onMessageReceived(RemoteMessage message) { }

    @Override
    public IBinder onBind(Intent intent) { return null; }
}
