package fragment

import android.os.Bundle

/** DispatchRunnable 19 hands DispatchRunnable kind 21 to the owner's executor under this name. */
typealias Notifier = app.camera.core.DispatchRunnable

/** DispatchRunnable 4 expects its handlers to be empty. */
class ChildGroup(val handlers: Iterable<Any?>)

/**
 * A fun interface, so a Kotlin lambda can supply the restore step of a StateManager.
 */
fun interface SavedStateController {
    fun restore(state: Bundle?)
}

class StateManager(val savedStateController: SavedStateController)

/** savedState waits here until DispatchRunnable 3 restores it into stateManager. */
class FragmentHost(val stateManager: StateManager, var savedState: Bundle?)
