/*
 * Gives PendingResult a second name, ObservableFuture; both are one type.
 */
package listenable

typealias ObservableFuture = concurrent.PendingResult
