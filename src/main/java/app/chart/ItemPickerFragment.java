/*
 * Popup picker drawn over a background filled with the picker_dim color. It holds three colored
 * buttons inside an anchor panel, places the panel so its bottom-right corner lands on a point
 * given in the arguments, then scales and fades it in. A button click removes the picker
 * synchronously and reports its own result code, with the item id, to the target fragment. A touch
 * left to the root dismisses the picker. onCreate must set the accent color before onCreateView
 * reads it, and onResume waits for layout before it positions the anchor.
 */
package app.chart;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.core.content.ContextCompat;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.fragment.BaseThemeFragment;
import com.obvolix.caloriecount.view.ColoredImageButton;

public class ItemPickerFragment extends BaseThemeFragment {

    View anchorView;

    Point touchPoint;

    View rootView;

    private void setupOutsideTouch(View view) {

        // The listener sits on the root, so it runs only for touches no child consumes.
        // popBackStack is queued rather than run at once, and returning false leaves the event
        // unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                getFragmentManager().popBackStack();
                return false;
            }
        });
    }

    private void setupButtons(View view) {

        int imColor = ContextCompat.getColor(requireContext(), R.color.picker_icon);
        int touchColor = getAccentColor();
        int glowColor = ContextCompat.getColor(requireContext(), R.color.picker_glow);

        // The item id defaults to 1 and is also the default for the selected id, so a missing
        // selected key makes the two equal.
        int allowedItemId = getArguments().getInt("bundle.item.id", 1);
        int selectedItemId = getArguments().getInt("bundle.selected.item.id", allowedItemId);

        ColoredImageButton buttonLeft = (ColoredImageButton) view.findViewById(R.id.picker_button_left);
        buttonLeft.setImageColor(imColor);
        buttonLeft.setColorsWithAlpha(touchColor, glowColor, 0.4F);

        // The left button reports result code 100, the one button 120 and the right button 110.
        // Each re-reads the item id from the arguments and sends it as the bundle.item.id extra.
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int allowedItemId = getArguments().getInt("bundle.item.id", 1);
                Intent intent = new Intent();
                intent.putExtra("bundle.item.id", allowedItemId);

                // pop back the stack immediately (synchronous) and deliver result
                getFragmentManager().popBackStackImmediate();
                // getTargetFragment returns null when no target was set, so the caller must set
                // one before a click. The picker is already off the back stack when the target
                // gets the result.
                getTargetFragment().onActivityResult(getTargetRequestCode(), 100, intent);
            }
        });

        ColoredImageButton buttonOne = (ColoredImageButton) view.findViewById(R.id.picker_button_one);
        buttonOne.setImageColor(imColor);
        buttonOne.setColorsWithAlpha(touchColor, glowColor, 0.4F);

        buttonOne.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int allowedItemId = getArguments().getInt("bundle.item.id", 1);
                Intent intent = new Intent();
                intent.putExtra("bundle.item.id", allowedItemId);

                // pop back the stack immediately (synchronous) and deliver result
                getFragmentManager().popBackStackImmediate();
                getTargetFragment().onActivityResult(getTargetRequestCode(), 120, intent);
            }
        });

        ColoredImageButton buttonRight = (ColoredImageButton) view.findViewById(R.id.picker_button_right);
        buttonRight.setImageColor(imColor);
        buttonRight.setColorsWithAlpha(touchColor, glowColor, 0.4F);

        buttonRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int allowedItemId = getArguments().getInt("bundle.item.id", 1);
                Intent intent = new Intent();
                intent.putExtra("bundle.item.id", allowedItemId);

                // pop back the stack immediately (synchronous) and deliver result
                getFragmentManager().popBackStackImmediate();
                getTargetFragment().onActivityResult(getTargetRequestCode(), 110, intent);
            }
        });

        // The right button is hidden for item id 1. The left button is hidden when the item id
        // equals the selected id, so with newInstance arguments alone it is always hidden.
        if (allowedItemId == 1) {
            buttonRight.setVisibility(View.GONE);
        }

        if (allowedItemId == selectedItemId) {
            buttonLeft.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here so that onCreateView can color the anchor and buttons through getAccentColor.
        setAccentColor(ContextCompat.getColor(requireContext(), R.color.picker_accent));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_item_picker, container, false);
        rootView.findViewById(R.id.picker_background).setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.picker_dim));

        anchorView = rootView.findViewById(R.id.picker_anchor);
        anchorView.setBackgroundColor(getAccentColor());

        touchPoint = new Point();

        setupButtons(rootView);

        setupOutsideTouch(rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        anchorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // The listener removes itself on the first layout pass, so positioning and the
                // animation run once per onResume, after the anchor has real right and bottom
                // values.
                anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                Rect screen = new Rect();
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(screen);

                float touchX = getArguments().getFloat("bundle.touch.x", 0);
                float touchY = getArguments().getFloat("bundle.touch.y", 0);

                // bottom-right corner of the anchor goes to the touch point
                Point anchor = new Point();

                // The visual right edge is getRight plus translationX, so this puts the anchor's
                // bottom-right corner at base plus touch. Keys missing from the arguments read as
                // 0.
                anchor.x = (int) (getArguments().getInt("bundle.base.x") + touchX - anchorView.getRight());
                anchor.y = (int) (getArguments().getInt("bundle.base.y") + touchY - anchorView.getBottom());

                int shift = 50;
                // Example: base y 0, touch y 120 and anchor bottom 400 give anchor.y -280. With
                // screen.top 60 the limit is 110, so diff is 390, the anchor moves down to 110 and
                // the pivot moves up to 10.
                if (anchor.y < screen.top + shift) {
                    // fix Y to the edge
                    int diff = Math.abs(screen.top + shift - anchor.y);

                    anchor.y = screen.top + shift;

                    anchorView.setTranslationX(anchor.x);
                    anchorView.setTranslationY(anchor.y);
                    anchorView.setPivotX(anchorView.getRight());
                    // Raising the pivot by diff keeps the scale-in origin at the touched height
                    // rather than at the moved bottom edge.
                    anchorView.setPivotY(anchorView.getBottom() - diff);
                } else {
                    // keep Y at touch point
                    anchorView.setTranslationX(anchor.x);
                    anchorView.setTranslationY(anchor.y);
                    anchorView.setPivotX(anchorView.getRight());
                    anchorView.setPivotY(anchorView.getBottom());
                }

                // Scale on both axes and alpha run together from 0 to 1 over 500 ms, so the panel
                // grows out of its pivot.
                ObjectAnimator animateX = ObjectAnimator.ofFloat(anchorView, View.SCALE_X, 0f, 1f);
                animateX.setDuration(500);

                ObjectAnimator animateY = ObjectAnimator.ofFloat(anchorView, View.SCALE_Y, 0f, 1f);
                animateY.setDuration(500);

                ObjectAnimator animateA = ObjectAnimator.ofFloat(anchorView, View.ALPHA, 0f, 1f);
                animateA.setDuration(500);

                AnimatorSet animSet = new AnimatorSet();
                animSet.playTogether(animateX, animateY, animateA);
                animSet.start();

            }
        });
    }

    /**
     * Only the item id is stored here. Touch, base and selected values come from the same
     * arguments, so without them they read as 0 or as the item id.
     */
    public static ItemPickerFragment newInstance(int allowedItemId) {
        Bundle args = new Bundle();
        args.putInt("bundle.item.id", allowedItemId);

        ItemPickerFragment fragment = new ItemPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
