/*
 * Holds two mutable flags, completed and cancelled, both set at construction.
 */
package listeners

class ListenerState(var completed: Boolean, var cancelled: Boolean)
