// Stand-in for Firestore's exception: a message and its status code (those the code names).
package com.google.firebase.firestore

class FirebaseFirestoreException(message: String, @JvmField val code: Code) : Exception(message) {
    enum class Code { UNAUTHENTICATED, ABORTED }
}
