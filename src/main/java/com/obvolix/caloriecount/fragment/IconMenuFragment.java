/*
 * Shows a popup menu of select, edit and delete buttons for one item, placed at a touch point
 * passed in through the fragment arguments. The caller stores the touch, base and selected-item
 * values in the arguments and sets a target fragment. onCreateView inflates the layout and wires
 * the buttons. onResume waits for the first layout, moves the container so its bottom-right corner
 * sits at base plus touch, then zooms and fades it in from that corner. A button pops this
 * fragment and sends its result code and the item id to the target fragment; a touch that reaches
 * the root view pops it with no result.
 */
package com.obvolix.caloriecount.fragment;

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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;

public class IconMenuFragment extends BaseFragment {
    public static final String TAG = "icon.menu.fragment";
    public static final String bundleItemId = "bundle.item.id";
    public static final String bundleSelectedItemId = "bundle.selected.item.id";
    public static final String bundleTouchX = "bundle.touch.x";
    public static final String bundleTouchY = "bundle.touch.y";
    public static final String bundleBaseX = "bundle.base.x";
    public static final String bundleBaseY = "bundle.base.y";

    /**
     * Sent as the resultCode of the target's onActivityResult, with the item id stored under
     * bundleItemId in the Intent.
     */
    public static final int resultSelect = 100;
    public static final int resultDelete = 110;
    public static final int resultEdit = 120;

    Point point;
    View rootView;
    View menuContainer;

    /**
     * Only the item id is stored here. The touch and base values default to 0 and the selected id
     * defaults to the item id, so the caller must add them to getArguments() for the menu to be
     * placed and filtered.
     */
    public static IconMenuFragment newInstance(int itemId) {
        Bundle arguments = new Bundle();
        arguments.putInt(bundleItemId, itemId);

        IconMenuFragment f =  new IconMenuFragment();
        f.setArguments(arguments);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before onCreateView, which reads getBackgroundColor() for the menu container and the
        // button backgrounds.
        setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.icon_menu_fragment, container, false);
        rootView.findViewById(R.id.background).setBackgroundColor(
                ContextCompat.getColor(requireContext(), R.color.zero));

        menuContainer = rootView.findViewById(R.id.menuContainer);
        menuContainer.setBackgroundColor(getBackgroundColor());

        point = new Point();

        setMenuButtons(rootView);
        setCancelable(rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // getRight and getBottom stay zero until the view is laid out, so placement waits for the
        // first global layout. Removing the listener on its first call makes the zoom run once for
        // each time it is registered.
        menuContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                menuContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this); // для избежания повторений
                Rect rect = new Rect();
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

                float touchX = getArguments().getFloat(bundleTouchX, 0f);
                float touchY = getArguments().getFloat(bundleTouchY, 0f);

                Point point = new Point();

                // Example: base (0, 200), touch (300, 400), right 240, bottom 120 gives
                // translation (60, 480). If the container is laid out at the parent origin, its
                // bottom-right corner lands at (300, 600).
                point.x = (int) (getArguments().getInt(bundleBaseX) + touchX - menuContainer.getRight());
                point.y = (int) (getArguments().getInt(bundleBaseY) + touchY - menuContainer.getBottom());

                // Keeps the top at least 50 px below the visible frame. d is how far the menu
                // moved down, so the pivot rises by d and the zoom still starts at the touch
                // point. Example: rect.top 60, point.y -20 gives y 110, d 130, pivotY bottom-130.
                if(point.y < rect.top + 50) {
                    int d = Math.abs((rect.top + 50) - point.y);
                    point.y = rect.top + 50;
                    menuContainer.setTranslationX(point.x);
                    menuContainer.setTranslationY(point.y);

                    menuContainer.setPivotX(menuContainer.getRight());
                    menuContainer.setPivotY(menuContainer.getBottom() - d);
                } else {
                    menuContainer.setTranslationX(point.x);
                    menuContainer.setTranslationY(point.y);

                    // The pivot is on the bottom-right corner, so the menu grows toward the upper
                    // left from the touch point.
                    menuContainer.setPivotX(menuContainer.getRight());
                    menuContainer.setPivotY(menuContainer.getBottom());
                }

                // Scale X, scale Y and alpha each run from 0 to 1 over 500 ms and start together.
                ObjectAnimator animatorZoomInX = ObjectAnimator.ofFloat(menuContainer, View.SCALE_X, 0.0f, 1.0f);
                animatorZoomInX.setDuration(500);

                ObjectAnimator animatorZoomInY = ObjectAnimator.ofFloat(menuContainer, View.SCALE_Y, 0.0f, 1.0f);
                animatorZoomInY.setDuration(500);

                ObjectAnimator animatorFadeIn = ObjectAnimator.ofFloat(menuContainer, View.ALPHA, 0.0f, 1.0f);
                animatorFadeIn.setDuration(500);

                AnimatorSet animatorZoomIn = new AnimatorSet();
                animatorZoomIn.playTogether(animatorZoomInX, animatorZoomInY, animatorFadeIn);
                animatorZoomIn.start();
            }
        });

    }

    private void setMenuButtons(View v) {

        int iconColor = ContextCompat.getColor(requireContext(), R.color.graphic_axis);
        int backColor = getBackgroundColor();
        int pressedColor = ContextCompat.getColor(requireContext(), R.color.grey_icon_background_pressed);

        // A missing item id reads as 1, the item that cannot be deleted.
        int itemId = getArguments().getInt(bundleItemId, 1);
        int selectedItemId = getArguments().getInt(bundleSelectedItemId, itemId);

        ColoredImageButton select = v.findViewById(R.id.select);
        select.setImageColor(iconColor);
        select.setButtonColors(backColor, pressedColor, 0.4f);
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View view) {
                int itemId = getArguments().getInt(bundleItemId, 1);

                Intent intent = new Intent();
                intent.putExtra(bundleItemId, itemId);
                // The pop runs synchronously before the result is delivered, so the target handles
                // the result with the menu already gone.
                getFragmentManager().popBackStackImmediate();
                getTargetFragment()
                        .onActivityResult(getTargetRequestCode(), resultSelect, intent);
            }
        });

        ColoredImageButton edit = v.findViewById(R.id.edit);
        edit.setImageColor(iconColor);
        edit.setButtonColors(backColor, pressedColor, 0.4f);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View view) {
                int itemId = getArguments().getInt(bundleItemId, 1);

                Intent intent = new Intent();
                intent.putExtra(bundleItemId, itemId);
                getFragmentManager().popBackStackImmediate();
                getTargetFragment()
                        .onActivityResult(getTargetRequestCode(), resultEdit, intent);
            }
        });

        ColoredImageButton delete = v.findViewById(R.id.delete);
        delete.setImageColor(iconColor);
        delete.setButtonColors(backColor, pressedColor, 0.4f);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View view) {
                int itemId = getArguments().getInt(bundleItemId, 1);

                Intent intent = new Intent();
                intent.putExtra(bundleItemId, itemId);
                getFragmentManager().popBackStackImmediate();
                getTargetFragment()
                        .onActivityResult(getTargetRequestCode(), resultDelete, intent);
            }
        });

        // Item 1 gets no delete button.
        if (itemId == 1) {
            delete.setVisibility(View.GONE);
        }

        // Selecting the already selected item is not offered. Without bundleSelectedItemId the two
        // ids are equal, so the select button is hidden.
        if (itemId == selectedItemId) {
            select.setVisibility(View.GONE);
        }

    }

    private void setCancelable(View v) {
        // Every touch on the root view queues an asynchronous pop. Returning false leaves the
        // event unconsumed.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                getFragmentManager().popBackStack();
                return false;
            }
        });
    }

}
