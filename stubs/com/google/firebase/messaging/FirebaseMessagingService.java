// Stand-in for the push service's base class (Firebase Messaging is not served here): the push host
// hands each data message to o() and each new token to q().
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {
    public void q(String token) { }

    public void o(n0_2 message) { }

    @Override
    public IBinder onBind(Intent intent) { return null; }
}
