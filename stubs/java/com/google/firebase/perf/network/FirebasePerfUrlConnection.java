// Stand-in for Firebase Performance's URLConnection wrapper (firebase-perf, not served here): no
// traces are recorded, the connection is returned as it is.
package com.google.firebase.perf.network;

import java.net.URLConnection;

public class FirebasePerfUrlConnection {

    public static URLConnection instrument(URLConnection connection) {
        return connection;
    }
}
