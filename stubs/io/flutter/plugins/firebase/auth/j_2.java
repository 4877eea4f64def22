// Stand-in for the Flutter auth plugin's multi-factor store: resolvers (c) and assertions (d) by id.
package io.flutter.plugins.firebase.auth;

import authinternal.FactorResolver;
import java.util.HashMap;
import mfa.FactorAssertion;

public class j_2 {
    public static final HashMap<String, FactorResolver> c = new HashMap<>();
    public static final HashMap<String, FactorAssertion> d = new HashMap<>();
}
