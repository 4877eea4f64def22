// Stand-in for Firestore's single-document lookup, bound to database b.
package com.google.firebase.firestore

class q0_2(@JvmField val b: FirebaseFirestore)
