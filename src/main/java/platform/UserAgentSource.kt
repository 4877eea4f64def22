package platform

/** Gives the user agent string sent with heart beats. */
interface UserAgentSource
