// Stand-in for Firestore's query snapshot: a query with the view snapshot it produced.
package com.google.firebase.firestore

import query.QueryViewSnapshot

class QuerySnapshot(val query: Query, val viewSnapshot: QueryViewSnapshot, val firestore: FirebaseFirestore)
