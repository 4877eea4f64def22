// Stand-in for Firestore's query snapshot: a query with the view snapshot it produced.
package com.google.firebase.firestore

import query.QueryViewSnapshot

class k0_2(val query: h0_2, val viewSnapshot: QueryViewSnapshot, val firestore: FirebaseFirestore)
