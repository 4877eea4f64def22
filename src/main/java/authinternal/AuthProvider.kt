package authinternal

/** An auth service that other components receive once it is available. */
interface AuthProvider
