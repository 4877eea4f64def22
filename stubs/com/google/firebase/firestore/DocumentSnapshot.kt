// Stand-in for Firestore's document snapshot: the document at key (null when missing) and its metadata.
package com.google.firebase.firestore

import model.StoredDocument

class DocumentSnapshot(
    val firestore: FirebaseFirestore,
    val key: String,
    val document: StoredDocument?,
    val fromCache: Boolean,
    val hasPendingWrites: Boolean,
)
