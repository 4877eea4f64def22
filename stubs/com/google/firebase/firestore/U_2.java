// Stand-in for the Firestore plugin's event-stream handler: b holds the sink (b.b) once a listener subscribes.
package com.google.firebase.firestore;

public class U_2 {
    public final Sink b = new Sink();

    public static class Sink {
        public Object b;
    }
}
