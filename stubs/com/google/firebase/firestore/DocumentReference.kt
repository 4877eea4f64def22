// Stand-in for Firestore's document reference: a key in a database.
package com.google.firebase.firestore

class DocumentReference(@JvmField val key: String, @JvmField val firestore: FirebaseFirestore)
