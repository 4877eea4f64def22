package menu;

/** An item of a shown menu; hovering it opens subMenu, or nothing when that is null. */
public class MenuEntry {
    public final MenuModel subMenu;

    /**
     * subMenu is fixed at construction, and null is allowed.
     */
    public MenuEntry(MenuModel subMenu) {
        this.subMenu = subMenu;
    }
}
