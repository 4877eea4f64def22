// Stand-in for the host's platform-plugin delegate, a name that Storage's task holder shares:
// a = system UI flags, b = activity or listener queue, c_2 = listener map, d = fragment or lock holder.
package com.google.firebase.storage;

import android.app.Activity;

public class D_2 {
    public int a;
    public Object b;
    public Object c_2;
    public Object d;

    /** Applies the flags in a to activity b's decor view. */
    public void d() {
        ((Activity) b).getWindow().getDecorView().setSystemUiVisibility(a);
    }
}
