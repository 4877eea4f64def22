package menu;

import android.os.Handler;
import java.util.ArrayList;

/** Menus shown side by side, each a submenu of the one before; hoverHandler times hover opens. */
public class CascadingPopup {
    public final Handler hoverHandler;
    /**
     * Ordered, with each menu a submenu of the one before; DeferredTask trims the list and appends
     * to it.
     */
    public final ArrayList<ShownMenu> shownMenus = new ArrayList<>();

    public CascadingPopup(Handler hoverHandler) {
        this.hoverHandler = hoverHandler;
    }
}
