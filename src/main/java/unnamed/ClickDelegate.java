package unnamed;

import java.util.HashMap;

/**
 * Gets a click on a view inside a list item: the item's data (keys such as "data.partner") and
 * the clicked view's id.
 */
public interface ClickDelegate {
    void onItemClick(HashMap hashMap, int key);
}
