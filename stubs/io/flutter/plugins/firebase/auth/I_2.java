// Stand-in for the Flutter auth plugin's phone credential message: a = verification id, b = SMS code.
package io.flutter.plugins.firebase.auth;

public class I_2 {
    public String a, b;
}
