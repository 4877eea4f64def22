package compat;

import android.view.Window;

/** The window side of an action bar: its menu opens and closes as panel 108 of the window's callback. */
public class DelegateImpl {
    public Window window;

    public DelegateImpl(Window window) {
        this.window = window;
    }

    public void closeActionMenu(menu.MenuModel menu) {
        // A window may have no callback; then no one is told the menu closed.
        Window.Callback callback = window.getCallback();
        if (callback != null) {
            callback.onPanelClosed(108, menu);
        }
    }
}
