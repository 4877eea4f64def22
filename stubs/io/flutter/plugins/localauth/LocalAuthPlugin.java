// Stand-in for the Flutter local-auth plugin: the activity it is attached to.
package io.flutter.plugins.localauth;

import android.app.Activity;

public class LocalAuthPlugin {
    public Activity activity;
}
