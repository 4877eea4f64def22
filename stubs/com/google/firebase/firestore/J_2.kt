// Stand-in for Firestore's exception: a message and its status code a.
package com.google.firebase.firestore

class J_2(message: String, @JvmField val a: I_2) : Exception(message)
