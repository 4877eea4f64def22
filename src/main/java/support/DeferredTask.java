package support;

import java.util.ArrayList;
import java.util.List;
import menu.CascadingPopup;
import menu.MenuEntry;
import menu.MenuModel;
import menu.ShownMenu;
import platform.bridge.DelegatingAdapter;

/** Runs once a hover has lasted: opens the hovered item's submenu after the hovered menu. */
public class DeferredTask implements Runnable {
    private final DelegatingAdapter adapter;
    private final ShownMenu next;
    private final MenuEntry item;
    final int kind;

    // menu is the hovered one; next, the menu shown after it, or null when it is the last.
    public DeferredTask(DelegatingAdapter adapter, ShownMenu next, MenuEntry item, MenuModel menu, int kind) {
        this.adapter = adapter;
        this.next = next;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The adapter's target must be the CascadingPopup, or the cast throws.
        ArrayList<ShownMenu> shown = ((CascadingPopup) adapter.target).shownMenus;
        // The menus from next on belong to another item of the hovered menu, so they close first.
        int from = next == null ? -1 : shown.indexOf(next);
        // If next is null or not among the shown menus, nothing closes.
        if (from >= 0) {
            List<ShownMenu> closing = shown.subList(from, shown.size());
            for (ShownMenu menu : closing) {
                menu.menu.close();
            }
            // Clearing the subList view also removes those menus from shown.
            closing.clear();
        }
        if (item.subMenu != null) {
            // Appended at the end, which now comes right after the hovered menu.
            shown.add(new ShownMenu(item.subMenu));
        }
    }
}
