package auth;

/** Builds LinkSettings; it has no options of its own yet. */
public class LinkSettingsBuilder {
}
