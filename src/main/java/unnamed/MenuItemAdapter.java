/*
 * Adapts a menu's entries for a list view while hiding the expanded entry. updateExpandedItemIndex
 * finds that entry's position among the non-action items, or sets -1, and getCount and getItem
 * shift positions around it. notifyDataSetChanged recomputes the index first, so counts and items
 * match the current menu when the list reloads.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.view.menu.ListMenuItemView;

import java.util.ArrayList;

public final class MenuItemAdapter extends BaseAdapter {
    public final MenuContainer menu;
    /**
     * -1 means no entry is hidden; the constructor recomputes it right away.
     */
    public int expandedItemIndex = -1;
    public final boolean showActionItems;
    public final LayoutInflater inflater;
    public final int itemLayoutRes;
    public boolean forceShowIcon;

    public MenuItemAdapter(MenuContainer menuContainer, LayoutInflater layoutInflater, boolean z, int i) {
        showActionItems = z;
        inflater = layoutInflater;
        menu = menuContainer;
        itemLayoutRes = i;
        updateExpandedItemIndex();
    }

    public final void updateExpandedItemIndex() {
        MenuContainer container = menu;
        MenuEntry expandedItem = container.getExpandedItem();
        if (expandedItem != null) {
            ArrayList<MenuEntry> nonActionItems = container.getNonActionItems();
            int size = nonActionItems.size();
            for (int i = 0; i < size; i++) {
                // Entries are matched by identity, not equals, and the first match wins.
                if (nonActionItems.get(i) == expandedItem) {
                    expandedItemIndex = i;
                    return;
                }
            }
        }
        expandedItemIndex = -1;
    }

    public MenuEntry getItem(int i) {
        MenuContainer container = menu;
        ArrayList<MenuEntry> items = this.showActionItems ? container.getNonActionItems() : container.getVisibleItems();
        int i2 = this.expandedItemIndex;
        // Positions at or past the hidden entry step over it. With expandedItemIndex 2, position 1
        // returns item 1 and position 2 returns item 3.
        if (i2 >= 0 && i >= i2) {
            i++;
        }
        return (MenuEntry) items.get(i);
    }

    public int getCount() {
        MenuContainer container = menu;
        ArrayList<MenuEntry> items = this.showActionItems ? container.getNonActionItems() : container.getVisibleItems();
        if (this.expandedItemIndex < 0) {
            return items.size();
        }
        return items.size() - 1;
    }

    /**
     * Ids are the adapter positions, so they shift whenever the hidden entry changes.
     */
    public long getItemId(int i) {
        return (long) i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = this.inflater.inflate(this.itemLayoutRes, viewGroup, false);
        }
        int i2 = getItem(i).groupId;
        int i3 = i - 1;
        // Row 0 compares with itself, so it never gets a divider. Other rows get one when the menu
        // enables dividers and their groupId differs from the row above.
        int i4 = i3 >= 0 ? getItem(i3).groupId : i2;
        ListMenuItemView listMenuItemView = (ListMenuItemView) view;
        listMenuItemView.setGroupDividerEnabled(this.menu.isGroupDividerEnabled() && i2 != i4);
        MenuEntryView itemView = (MenuEntryView) view;
        if (this.forceShowIcon) {
            listMenuItemView.setForceShowIcon(true);
        }
        itemView.initialize(getItem(i), 0);
        return view;
    }

    public void notifyDataSetChanged() {
        updateExpandedItemIndex();
        super.notifyDataSetChanged();
    }
}
