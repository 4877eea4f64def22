package menu;

/** Told when a presented menu closes or opens a submenu. */
public interface PresenterCallback {
    /**
     * Both methods name the menu concerned, so one callback can serve many menus.
     */
    void onCloseMenu(MenuModel menu, boolean closeAll);

    boolean onOpenSubMenu(MenuModel menu);
}
