// Stand-in for Firestore's transaction, whose single-document lookup is bound to a database.
package com.google.firebase.firestore

class Transaction(@JvmField val firestore: FirebaseFirestore)
