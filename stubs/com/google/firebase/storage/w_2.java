// Stand-in for Storage's lock holder.
package com.google.firebase.storage;

public class w_2 {
    public final Object a = new Object();
}
