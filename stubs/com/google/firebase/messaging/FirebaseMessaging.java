// Stand-in for the push service's client (Firebase Messaging is not served here):
// f() is the instance, x() subscribes to a topic, A() unsubscribes; the topics are kept and logged.
package com.google.firebase.messaging;

import android.util.Log;

import java.util.Set;
import java.util.TreeSet;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public final Set<String> subscribedTopics = new TreeSet<>();

    public static FirebaseMessaging f() { return instance; }

    public synchronized void x(String topic) {
        subscribedTopics.add(topic);
        Log.i("FirebaseMessaging", "subscribed to " + topic);
    }

    public synchronized void A(String topic) {
        subscribedTopics.remove(topic);
        Log.i("FirebaseMessaging", "unsubscribed from " + topic);
    }
}
