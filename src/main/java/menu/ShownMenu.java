package menu;

/** A menu as the cascading popup shows it. */
public class ShownMenu {
    public final MenuModel menu;

    public ShownMenu(MenuModel menu) {
        // ShownMenu keeps Object's equals, so DeferredTask's indexOf finds it by identity.
        this.menu = menu;
    }
}
