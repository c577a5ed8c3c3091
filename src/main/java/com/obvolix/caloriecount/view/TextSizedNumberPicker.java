/*
 * Restyles the NumberPicker's text field as children are added. All three addView overloads are
 * overridden and pass each new child to updateView. Any EditText added through them gets the text
 * size from a fixed dimension resource and a black color. Other children are left as they are.
 */
package com.obvolix.caloriecount.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.obvolix.caloriecount.R;

import androidx.core.content.ContextCompat;

public class TextSizedNumberPicker extends NumberPicker {
    public TextSizedNumberPicker(Context context) {
        super(context);
    }

    public TextSizedNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextSizedNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void addView(View child) {
        super.addView(child);
        updateView(child);
    }

    @Override
    public final void addView(View child, int index,
                        ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        updateView(child);
    }

    @Override
    public final void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        updateView(child);
    }

    public final void updateView(View view) {
        if (view instanceof EditText) {
            TextView editText = (EditText) view;
            // getDimension already returns pixels for the current density, so the size is given in
            // COMPLEX_UNIT_PX and is not scaled a second time.
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_sized_number_picker));
            editText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black));
        }
    }
}
