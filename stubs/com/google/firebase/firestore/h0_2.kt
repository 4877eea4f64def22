// Stand-in for Firestore's query: the core query a on database b.
package com.google.firebase.firestore

class h0_2(@JvmField val a: Any, @JvmField val b: FirebaseFirestore)
