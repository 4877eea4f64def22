/*
 * Client online states; StateTracker starts at UNKNOWN until transition changes it.
 */
package state

enum class ClientState { UNKNOWN, OFFLINE }
