/*
 * Callback that receives each state.Change through onChange, one per call.
 */
package widget;

public interface StateListener {
    void onChange(state.Change change);
}
