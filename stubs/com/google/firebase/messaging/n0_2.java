// Stand-in for the push service's message (Firebase Messaging is not served here): l() is its data, m() whom it is from.
package com.google.firebase.messaging;

import java.util.Map;

public class n0_2 {
    private final String from;
    private final Map<String, String> data;

    public n0_2(String from, Map<String, String> data) {
        this.from = from;
        this.data = data;
    }

    public Map<String, String> l() { return data; }

    public String m() { return from; }
}
