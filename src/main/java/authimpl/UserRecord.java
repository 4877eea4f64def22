package authimpl;

import auth.User;

/** A user together with the name of the app it signed in to. */
public class UserRecord implements User {
    public final String appName;

    public UserRecord(String appName) {
        // Final, so a record stays bound to the one app name.
        this.appName = appName;
    }
}
