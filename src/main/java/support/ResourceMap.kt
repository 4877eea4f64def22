package support

import closeable.TrackedResource

/** Tracked resources by key; DispatchRunnable 24 and 26 release them all. */
class ResourceMap : HashMap<Any, TrackedResource>()
