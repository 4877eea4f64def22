// Stand-in for a Firestore plugin event, sent whole to the event sink.
package com.google.firebase.firestore

class X_2
