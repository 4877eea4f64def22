package menu;

/** A menu the cascading popup shows; the app supplies it. */
public interface MenuModel extends android.view.Menu {
}
