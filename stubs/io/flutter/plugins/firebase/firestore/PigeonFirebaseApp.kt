// Stand-in for the Firestore plugin's app argument: which app the call is for.
package io.flutter.plugins.firebase.firestore

data class PigeonFirebaseApp(val appName: String)
