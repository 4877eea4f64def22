// Stand-in for Firestore's status codes (those the code names).
package com.google.firebase.firestore

enum class I_2 { UNAUTHENTICATED, ABORTED }
