// Stand-in for the push service's client (Firebase Messaging is not served here):
// one instance; the topics it subscribes to are kept and logged.
package com.google.firebase.messaging;

import android.util.Log;

import java.util.Set;
import java.util.TreeSet;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public final Set<String> subscribedTopics = new TreeSet<>();

    public static FirebaseMessaging getInstance() { return instance; }

    /**
     * Returns void here; the real call returns a Task that completes asynchronously.
     */
    public synchronized void subscribeToTopic(String topic) {
        subscribedTopics.add(topic);
        Log.i("FirebaseMessaging", "subscribed to " + topic);
    }

    public synchronized void unsubscribeFromTopic(String topic) {
        subscribedTopics.remove(topic);
        Log.i("FirebaseMessaging", "unsubscribed from " + topic);
    }
}
