// Stand-in for the Flutter auth plugin's phone credential message: a verification id and its SMS code.
package io.flutter.plugins.firebase.auth;

public class PigeonPhoneMultiFactorAssertion {
    public String verificationId, verificationCode;
}
