package auth;

/** How an email link is handled; setting is the auth instance's link setting, when it has one. */
public class LinkSettings {
    public String setting;

    /**
     * The builder is not read, so setting starts as null.
     */
    public LinkSettings(LinkSettingsBuilder builder) {
    }
}
