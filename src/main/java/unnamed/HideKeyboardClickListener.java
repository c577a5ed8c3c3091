/*
 * Click handler that calls Q on the water fragment's fragment manager and then hides the soft
 * keyboard, using the binding root's window token.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

public final class HideKeyboardClickListener implements View.OnClickListener {
    public final WaterFragment fragment;
    public final SyncBinding binding;

    public HideKeyboardClickListener(WaterFragment fragment, SyncBinding syncBinding) {
        this.fragment = fragment;
        this.binding = syncBinding;
    }

    @Override
    public final void onClick(View view) {
        Fragment fragment = this.fragment;
        // requireFragmentManager and requireActivity throw IllegalStateException when the fragment
        // is not attached.
        fragment.requireFragmentManager().Q();
        Object systemService = fragment.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getClass acts as a null check and throws NullPointerException if no input method service
        // is returned.
        systemService.getClass();
        ((InputMethodManager) systemService).hideSoftInputFromWindow(((RelativeLayout) this.binding.root).getWindowToken(), 0);
    }
}
