package menu;

import android.view.View;
import android.view.ViewGroup;

/**
 * One row of the drawer list. Each item makes its own row view and binds it from its checked
 * state; DrawerAdapter keeps exactly one item checked.
 */
public abstract class DrawerItem {

    protected boolean isChecked;

    public abstract View createView(ViewGroup parent);

    public abstract void bindView(View view);

    /**
     * Returns the item itself, so a checked item can be built inline in a list.
     */
    public DrawerItem setChecked(boolean isChecked) {
        this.isChecked = isChecked;
        return this;
    }
}
