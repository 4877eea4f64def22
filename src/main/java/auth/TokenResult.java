package auth;

/** An ID token obtained for a user. */
public class TokenResult {
    public final String token;

    public TokenResult(String token) {
        // Stored as given; the token is not checked here.
        this.token = token;
    }
}
