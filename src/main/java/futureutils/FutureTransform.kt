/*
 * Names AsyncTransform FutureTransform and keeps a pending result already completed with null.
 */
package futureutils

typealias FutureTransform = futures.AsyncTransform

object CompletedFutures {
    @JvmField
    val NULL_FUTURE = futures.FutureUtil.immediateFuture(null)
}
