// Stand-in for the Flutter local-auth plugin: Y is the activity it is attached to.
package io.flutter.plugins.localauth;

import android.app.Activity;

public class b_2 {
    public Activity Y;
}
