/*
 * Shows a card inflated through MessageLayoutBinding, made of a list of text lines, an action
 * button, a negative button and an optional header. All three constructors do the same setup: they
 * inflate the binding into this view, show both buttons, hide the header and create an empty
 * palette, message list and bundle. Callers fill the list returned by getMessages and then call
 * renderMessages to rebuild the line views. applyOutline gives the action button a rounded stroke
 * background. hideWithAnimation fades the content out and then shrinks the card, with its
 * listeners notified along the way.
 */
package com.obvolix.caloriecount.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvolix.caloriecount.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import unnamed.HideAnimationListener;
import unnamed.MessageLayoutBinding;
import unnamed.MessageLayoutUpdateListener;
import com.obvolix.caloriecount.objects.ColorPalette;
import unnamed.FormatUtils;
import unnamed.ErrorReporter;
import unnamed.MessageLine;

public final class InlineMessageLayout extends LinearLayout {

    @NotNull
    public MessageLayoutBinding binding;

    @NotNull
    public ColorPalette palette;

    @NotNull
    public final ArrayList<MessageLine> messages;

    @NotNull
    public Bundle bundle;

    public static final int defaultValue = 0;

    public final void renderMessages() {
        // The container is cleared first, so calling this again replaces the lines instead of
        // adding to them.
        this.binding.linesContainer.removeAllViews();

        for (final MessageLine message : messages) {
            final LayoutInflater layoutInflater = LayoutInflater.from(this.getContext());
            // Inflated with no parent, so the root's layout_ attributes in the XML are not
            // applied. addView then gives the view default layout params.
            final View layout = layoutInflater.inflate(R.layout.inline_message_line, null, false);

            if (layout == null) {
                // After reporting, the loop stops, and any messages that follow are not rendered.
                ErrorReporter.reportNull("rootView");
                break;
            } else {
                // The layout's root view is expected to be a TextView, since the cast relies on
                // it.
                final TextView messageTextView = (TextView) layout;

                messageTextView.setText(message.text);
                messageTextView.setTextColor(message.color);
                // In sp, so the size scales with the user's font setting.
                messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) message.textSize);

                this.binding.linesContainer.addView(messageTextView);
            }
        }
    }

    public final void applyOutline(int color) {
        // The stroke is 1 dp converted to pixels and truncated: at a density of 2.75 it is (int)
        // 2.75 = 2 px.
        final float density = this.getContext().getResources().getDisplayMetrics().density;

        final float outlineWidth = 1.0F;

        final GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke((int) (outlineWidth * density), color);
        // The radius is half the button's minimum height, not its measured height; a minHeight of
        // 48 gives 24, which makes pill-shaped ends.
        gradientDrawable.setCornerRadius((float) this.binding.actionButton.getMinHeight() / 2);

        this.binding.actionButton.setBackground(gradientDrawable);
    }

    public final void hideWithAnimation() {
        // The starting width and height are captured before any animator runs and passed to the
        // end listener.
        final int endRadius = this.getWidth();
        final int startRadius = this.getHeight();

        // The content fades over 300 ms. After that, the height and width shrink to 0 together
        // over 500 ms, for 800 ms in all.
        final ObjectAnimator hideText = ObjectAnimator.ofFloat(this.binding.content, View.ALPHA, 1.0F, 0.0F).setDuration(300);

        final ValueAnimator contractHeightAnimator = ValueAnimator.ofInt(this.getHeight(), 0).setDuration(500);
        // The height animator's listener is built with 0 and the width animator's with 1.
        contractHeightAnimator.addUpdateListener(new MessageLayoutUpdateListener(this, 0));

        final ValueAnimator contractWidthAnimator = ValueAnimator.ofInt(this.getWidth(), 0).setDuration(500);
        contractWidthAnimator.addUpdateListener(new MessageLayoutUpdateListener(this, 1));

        final AnimatorSet contractSet = new AnimatorSet();
        contractSet.playTogether(contractHeightAnimator, contractWidthAnimator);

        final AnimatorSet animatorSet = new AnimatorSet();
        // playSequentially makes the shrink start only after the fade ends.
        animatorSet.playSequentially(hideText, contractSet);
        animatorSet.addListener(new HideAnimationListener(this, endRadius, startRadius));

        animatorSet.start();
    }

    @NotNull
    public final MessageLayoutBinding getBinding() {
        return this.binding;
    }

    public final void setBinding(@NotNull MessageLayoutBinding value) {
        this.binding = value;
    }

    public final void setHeaderVisibility(boolean visibility) {
        // GONE also removes the header from the layout, so it takes up no space.
        this.binding.header.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public final void setNegativeButtonText(@NotNull String text) {
        this.binding.negativeButton.setText(text);
    }

    @NotNull
    public final ColorPalette getPalette() {
        return this.palette;
    }

    public final void setPalette(@NotNull ColorPalette value) {
        this.palette = value;
    }

    @NotNull
    public final ArrayList<MessageLine> getMessages() {
        return this.messages;
    }

    @NotNull
    public final Bundle getBundle() {
        return this.bundle;
    }

    public final void setBundle(@NotNull Bundle value) {
        this.bundle = value;
    }

    public InlineMessageLayout(Context context) {
        super(context);

        this.binding = MessageLayoutBinding.inflate(LayoutInflater.from(this.getContext()), this);
        // By default both buttons are shown and the header is hidden; setHeaderVisibility can show
        // the header.
        this.binding.actionButton.setVisibility(VISIBLE);
        this.binding.negativeButton.setVisibility(VISIBLE);
        this.binding.header.setVisibility(GONE);

        this.palette = new ColorPalette();
        this.messages = new ArrayList<>();
        this.bundle = new Bundle();

        final DecimalFormatSymbols symbols = FormatUtils.decimalSymbols('.');
        final DecimalFormat formatNoFraction = new DecimalFormat("0", symbols);
        final DecimalFormat format1Fraction = new DecimalFormat("0.0", symbols);
        final DecimalFormat format2Fractions = new DecimalFormat("0.00", symbols);
    }

    public InlineMessageLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        this.binding = MessageLayoutBinding.inflate(LayoutInflater.from(this.getContext()), this);
        this.binding.actionButton.setVisibility(VISIBLE);
        this.binding.negativeButton.setVisibility(VISIBLE);
        this.binding.header.setVisibility(GONE);

        this.palette = new ColorPalette();
        this.messages = new ArrayList<>();
        this.bundle = new Bundle();

        final DecimalFormatSymbols symbols = FormatUtils.decimalSymbols('.');
        final DecimalFormat formatNoFraction = new DecimalFormat("0", symbols);
        final DecimalFormat format1Fraction = new DecimalFormat("0.0", symbols);
        final DecimalFormat format2Fractions = new DecimalFormat("0.00", symbols);
    }

    public InlineMessageLayout(Context context, AttributeSet attributeSet, int defaultValue) {
        super(context, attributeSet, defaultValue);

        this.binding = MessageLayoutBinding.inflate(LayoutInflater.from(this.getContext()), this);
        this.binding.actionButton.setVisibility(VISIBLE);
        this.binding.negativeButton.setVisibility(VISIBLE);
        this.binding.header.setVisibility(GONE);

        this.palette = new ColorPalette();
        this.messages = new ArrayList<>();
        this.bundle = new Bundle();

        final DecimalFormatSymbols symbols = FormatUtils.decimalSymbols('.');
        final DecimalFormat formatNoFraction = new DecimalFormat("0", symbols);
        final DecimalFormat format1Fraction = new DecimalFormat("0.0", symbols);
        final DecimalFormat format2Fractions = new DecimalFormat("0.00", symbols);
    }
}
