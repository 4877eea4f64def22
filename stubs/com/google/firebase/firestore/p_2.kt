// Stand-in for Firestore's document reference: key a in database b.
package com.google.firebase.firestore

class p_2(@JvmField val a: String, @JvmField val b: FirebaseFirestore)
