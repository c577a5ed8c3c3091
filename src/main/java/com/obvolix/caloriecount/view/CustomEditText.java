/*
 * Adds no behaviour to AppCompatEditText: each of its three constructors passes its arguments
 * unchanged to the matching superclass constructor, so it inflates and styles like the base
 * widget.
 */
package com.obvolix.caloriecount.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
