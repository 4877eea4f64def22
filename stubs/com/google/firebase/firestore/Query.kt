// Stand-in for Firestore's query: a core query on a database.
package com.google.firebase.firestore

class Query(@JvmField val query: Any, @JvmField val firestore: FirebaseFirestore)
