/*
 * Single-line, centered text view drawn as a pill. Its GradientDrawable background takes a corner
 * radius of half the height, and an optional outline is painted over the text in onDraw. setStyle
 * fills in colors, size, typeface, alpha, padding and the outline from a style, using defaults for
 * missing values. onMeasure then resizes the text to fit exact height and width constraints.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class RoundedTextView extends TextView implements StyleableView {
   public boolean hasStroke;
   public Paint strokePaint;
   public final RectF bounds;
   public final GradientDrawable backgroundDrawable;

   public RoundedTextView(Context context) {
      super(context);
      this.bounds = new RectF();
      this.hasStroke = false;
      this.backgroundDrawable = new GradientDrawable();
      this.backgroundDrawable.setColor(DefaultColors.BACKGROUND);
      // Shape 0 is a rectangle; the corner radius set in onSizeChanged turns it into a pill.
      this.backgroundDrawable.setShape(0);
      super.setBackgroundDrawable(this.backgroundDrawable);
      // Gravity 17 centers the text both horizontally and vertically.
      super.setGravity(17);
      super.setMaxLines(1);
   }

   @Override
   public final void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      if (this.hasStroke && this.strokePaint != null) {
         float radius = (float)super.getHeight() / 2.0F;
         canvas.drawRoundRect(this.bounds, radius, radius, this.strokePaint);
      }

   }

   // Fits the text size to an exact height, then shrinks it if the text is wider than an exact width.
   @Override
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int widthMode = MeasureSpec.getMode(widthMeasureSpec);
      int heightMode = MeasureSpec.getMode(heightMeasureSpec);
      int height;
      float ts;
      // 1073741824 is MeasureSpec.EXACTLY. The text size becomes the height minus the compound
      // padding: an exact 48 with 8 above and 8 below gives 32 px.
      if (heightMode == 1073741824) {
         height = MeasureSpec.getSize(heightMeasureSpec) - super.getCompoundPaddingTop() - super.getCompoundPaddingBottom();
         ts = super.getTextSize();
         float h = height;
         if (ts != h) {
            super.setTextSize(0, h);
         }
      }

      if (widthMode == 1073741824 && super.getText() != null) {
         height = MeasureSpec.getSize(widthMeasureSpec) - super.getCompoundPaddingLeft() - super.getCompoundPaddingRight();
         ts = super.getPaint().measureText(super.getText(), 0, super.getText().length());
         float w = height;
         // Shrinks the size by the ratio of available room to text width. At 32 px, text 300 wide
         // in 200 of room gives 21 px after int truncation.
         if (w < ts) {
            height = (int)(super.getTextSize() * (w / ts));
            ts = super.getTextSize();
            float h = height;
            if (ts != h) {
               super.setTextSize(0, h);
            }
         }
      }

      // Called last so the base class measures the view with the adjusted text size.
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
   }

   @Override
   public final void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      if (this.backgroundDrawable != null) {
         this.backgroundDrawable.setCornerRadius((float)h / 2.0F);
      }

      if (this.hasStroke && this.strokePaint != null) {
         // Inset by half the stroke width so the outline stays inside the view: a width of 4
         // insets 2 px per side. Bounds are set here and in setStyle, only while the stroke is enabled.
         float gap = this.strokePaint.getStrokeWidth() / 2.0F;
         this.bounds.set(0.0F + gap, 0.0F + gap, (float)w - gap, (float)h - gap);
      }

   }

   @Override
   public void setBackgroundColor(int color) {
      // Recolors the rounded drawable instead of replacing the background, which keeps the pill
      // shape. The null check covers calls made before the constructor assigns the drawable.
      GradientDrawable drawable = this.backgroundDrawable;
      if (drawable != null) {
          drawable.setColor(color);
      }

   }

   @Override
   public void setStyle(@NonNull ViewStyle style) {
      Boolean strokeEnabled = style.strokeEnabled;
      // A missing flag means no outline. A paint left from an earlier style stays in place, but
      // onDraw ignores it while hasStroke is false.
      this.hasStroke = strokeEnabled == null ? false : strokeEnabled;
      if (this.hasStroke) {
         this.strokePaint = new Paint(1);
         this.strokePaint.setStyle(Paint.Style.STROKE);
         Integer strokeColor = style.textColor;
         this.strokePaint.setColor(strokeColor == null ? DefaultColors.TEXT : strokeColor);
         this.strokePaint.setStrokeWidth(style.getStrokeWidthPx(this.getContext()));
         float gap = this.strokePaint.getStrokeWidth() / 2.0F;
         // Bounds are computed from the current size because onSizeChanged may not run again, and
         // invalidate redraws the outline.
         this.bounds.set(0.0F + gap, 0.0F + gap, (float)super.getWidth() - gap, (float)super.getHeight() - gap);
         super.invalidate();
      }

      Integer textColor = style.textColor;
      super.setTextColor(textColor == null ? DefaultColors.TEXT : textColor);
      this.setBackgroundColor(style.getBackgroundColor());
      Float textSize = style.textSize;
      // Falls back to 16 before conversion. onMeasure may still override the size under an exact
      // height.
      super.setTextSize(0, DimensionUtils.toPixels(this.getContext(), textSize != null ? textSize : 16.0F));
      Integer typefaceStyle = style.typefaceStyle;
      super.setTypeface(Typeface.create(Typeface.DEFAULT, typefaceStyle == null ? 0 : typefaceStyle));
      Float alpha = style.alpha;
      super.setAlpha(alpha == null ? 1.0F : alpha);
      super.setPadding(style.getPaddingLeftPx(this.getContext()), style.getPaddingTopPx(this.getContext()), style.getPaddingRightPx(this.getContext()), style.getPaddingBottomPx(this.getContext()));
   }
}
