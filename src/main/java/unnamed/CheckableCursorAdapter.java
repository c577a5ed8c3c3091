/*
 * Adapts cursor rows into checkable list rows. The constructor finds the label and checked column
 * indexes once. newView inflates the host's row layout with the owner's inflater, and bindView
 * fills the row's text. bindView also records the checked state on the shared list view by cursor
 * position.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;

import androidx.appcompat.app.AlertController$RecycleListView;

public final class CheckableCursorAdapter extends CursorAdapter {

    public final RowHost host;
    public final AlertController$RecycleListView listView;
    public final ListOwner owner;
    public final int labelColumn;
    public final int checkedColumn;

    public CheckableCursorAdapter(ListOwner owner, ContextThemeWrapper context, Cursor cursor, AlertController$RecycleListView listView, RowHost host) {
        // With false, the adapter does not requery the cursor on its own.
        super(context, cursor, false);
        this.owner = owner;
        this.listView = listView;
        this.host = host;
        Cursor c = this.getCursor();
        // getColumnIndexOrThrow fails here if either named column is missing, so bindView can use
        // the indexes without checking them.
        this.labelColumn = c.getColumnIndexOrThrow(owner.labelColumnName);
        this.checkedColumn = c.getColumnIndexOrThrow(owner.checkedColumnName);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        CheckedTextView textView = view.findViewById(android.R.id.text1);
        String label = cursor.getString(this.labelColumn);
        textView.setText(label);

        int position = cursor.getPosition();
        // Only a stored 1 counts as checked; 0 or any other value unchecks the item.
        boolean isChecked = (cursor.getInt(this.checkedColumn) == 1);
        // The check mark lives in the list view's per-position state, not in the recycled
        // CheckedTextView, so it follows the row when views are reused.
        this.listView.setItemChecked(position, isChecked);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return this.owner.inflater.inflate(this.host.rowLayoutId, parent, false);
    }
}
