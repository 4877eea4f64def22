package auth;

/** A signed-in user. */
public interface User {
}
