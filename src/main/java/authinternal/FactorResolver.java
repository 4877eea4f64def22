package authinternal;

import auth.User;

/** A multi-factor sign-in in progress: the app, its session and the user signing in. */
public class FactorResolver {
    public final String appName;
    public final Session session;
    public final User firebaseUser;

    /**
     * All three fields are final, so a resolver keeps the app, session and user it was built with.
     */
    public FactorResolver(String appName, Session session, User firebaseUser) {
        this.appName = appName;
        this.session = session;
        this.firebaseUser = firebaseUser;
    }

    /** The session of the first factor; its token goes with the second. */
    public static class Session {
        /**
         * Final, so the token carried to the second factor never changes.
         */
        public final String token;

        public Session(String token) {
            this.token = token;
        }
    }
}
