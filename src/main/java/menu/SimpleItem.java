/*
 * Holds an icon, a title and four colour ints set through chained with-methods. DrawerAdapter
 * calls createView once per position to inflate the row, then calls bindView on each bind.
 * bindView picks the selected or normal pair of tints from the inherited isChecked flag.
 */
package menu;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltevik.info.sjmyphotomusicplayer.R;

/**
 * Drawer row with an icon and a title (item_option). Icon and title take the selected tints while
 * the item is checked and the normal tints otherwise. The icon may be null.
 */
public class SimpleItem extends DrawerItem {

    private Drawable icon;
    private String title;

    /**
     * Each tint stays 0 until its with-method is called, and 0 as a colour int is fully
     * transparent.
     */
    private int normalItemIconTint;
    private int normalItemTextTint;
    private int selectedItemIconTint;
    private int selectedItemTextTint;

    public SimpleItem(Drawable icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    @Override
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_option, parent, false);
    }

    @Override
    public void bindView(View view) {
        ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_option_icon);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_option_title);

        tv_title.setText(title);
        iv_icon.setImageDrawable(icon);

        // setSelected re-binds every row after changing the checks, so both branches must set a
        // colour to undo the tint of an earlier checked state.
        tv_title.setTextColor(isChecked ? selectedItemTextTint : normalItemTextTint);
        iv_icon.setColorFilter(isChecked ? selectedItemIconTint : normalItemIconTint);
    }

    /**
     * Each with-method returns this, so all four tints can be chained onto the constructor in one
     * expression.
     */
    public SimpleItem withIconTint(int normalItemIconTint) {
        this.normalItemIconTint = normalItemIconTint;
        return this;
    }

    public SimpleItem withTextTint(int normalItemTextTint) {
        this.normalItemTextTint = normalItemTextTint;
        return this;
    }

    public SimpleItem withSelectedIconTint(int selectedItemIconTint) {
        this.selectedItemIconTint = selectedItemIconTint;
        return this;
    }

    public SimpleItem withSelectedTextTint(int selectedItemTextTint) {
        this.selectedItemTextTint = selectedItemTextTint;
        return this;
    }
}
