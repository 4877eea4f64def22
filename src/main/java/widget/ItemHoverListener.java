package widget;

import menu.MenuEntry;
import menu.MenuModel;

/** Told when the pointer enters or leaves an item of a shown menu. */
public interface ItemHoverListener {
    /**
     * The menu is passed too, so one listener can serve several menus.
     */
    void onItemHoverEnter(MenuModel menu, MenuEntry item);

    void onItemHoverExit(MenuModel menu, MenuEntry item);
}
