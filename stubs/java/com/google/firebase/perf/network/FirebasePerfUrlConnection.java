/* Stand-in for Firebase Performance Monitoring's URL wrapper (not served here): nothing is
 * measured, the connection is handed through. */
package com.google.firebase.perf.network;

import java.net.URLConnection;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) {
        return (URLConnection) connection;
    }
}
