/*
 * Binds a larger summary layout in which three CirclePercentDiagram views each come with five
 * AlignTextView views, alongside plain TextView and LinearLayout children. There is no inflate
 * method, so a caller passes an already inflated view whose root is a LinearLayout into bind. bind
 * resolves 38 child ids in a fixed order, takes the root itself as layoutH, and builds the binding
 * only when every lookup succeeds. The first missing id ends the search with an exception naming
 * it. Every reference is final and set once by the private constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.AlignTextView;
import com.obvolix.caloriecount.view.CirclePercentDiagram;

public final class NutritionSummaryBinding2 implements ViewBinding {
  /**
   * The same view object as layoutH; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutB;

  @NonNull
  public final TextView textC;

  /**
   * First chart group: circleChartD is followed by alignTextE through alignTextI, bound from
   * consecutive lookups in bind.
   */
  @NonNull
  public final CirclePercentDiagram circleChartD;

  @NonNull
  public final AlignTextView alignTextE;

  @NonNull
  public final AlignTextView alignTextF;

  @NonNull
  public final AlignTextView alignTextG;

  @NonNull
  public final AlignTextView alignTextH;

  @NonNull
  public final AlignTextView alignTextI;

  @NonNull
  public final TextView textJ;

  @NonNull
  public final LinearLayout layoutK;

  @NonNull
  public final TextView textL;

  @NonNull
  public final TextView textM;

  @NonNull
  public final TextView textN;

  @NonNull
  public final TextView textO;

  @NonNull
  public final TextView textP;

  @NonNull
  public final LinearLayout layoutQ;

  @NonNull
  public final TextView textR;

  @NonNull
  public final LinearLayout layoutS;

  @NonNull
  public final TextView textT;

  @NonNull
  public final LinearLayout layoutU;

  @NonNull
  public final TextView textV;

  @NonNull
  public final LinearLayout layoutW;

  /**
   * Second chart group: circleChartX with alignTextY, alignTextZ, alignTextA, alignTextB and
   * alignTextC.
   */
  @NonNull
  public final CirclePercentDiagram circleChartX;

  @NonNull
  public final AlignTextView alignTextY;

  @NonNull
  public final AlignTextView alignTextZ;

  /**
   * alignTextA, alignTextB and alignTextC reuse letters from layoutB and textC. They are still
   * separate fields, of another type, bound to their own ids.
   */
  @NonNull
  public final AlignTextView alignTextA;

  @NonNull
  public final AlignTextView alignTextB;

  @NonNull
  public final AlignTextView alignTextC;

  /**
   * textD and textE share letters with circleChartD and alignTextE but are plain TextView fields
   * with their own ids.
   */
  @NonNull
  public final TextView textD;

  @NonNull
  public final TextView textE;

  @NonNull
  public final LinearLayout layoutF;

  @NonNull
  public final TextView textG;

  /**
   * This field is not looked up by id: bind stores the root view here, so layoutH and getRoot
   * refer to the same LinearLayout.
   */
  @NonNull
  public final LinearLayout layoutH;

  /**
   * Third chart group: circleChartI with alignTextJ through alignTextN. The lookups for this group
   * run after the root has been taken as layoutH.
   */
  @NonNull
  public final CirclePercentDiagram circleChartI;

  @NonNull
  public final AlignTextView alignTextJ;

  @NonNull
  public final AlignTextView alignTextK;

  @NonNull
  public final AlignTextView alignTextL;

  @NonNull
  public final AlignTextView alignTextM;

  @NonNull
  public final AlignTextView alignTextN;

  /**
   * Takes the root plus 39 views in the same order as the field declarations. bind is the only
   * caller, so its argument list must change together with this signature whenever the layout
   * gains or loses a view.
   */
  private NutritionSummaryBinding2(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutB,
      @NonNull TextView textC, @NonNull CirclePercentDiagram circleChartD,
      @NonNull AlignTextView alignTextE, @NonNull AlignTextView alignTextF,
      @NonNull AlignTextView alignTextG, @NonNull AlignTextView alignTextH,
      @NonNull AlignTextView alignTextI, @NonNull TextView textJ, @NonNull LinearLayout layoutK,
      @NonNull TextView textL, @NonNull TextView textM, @NonNull TextView textN,
      @NonNull TextView textO, @NonNull TextView textP, @NonNull LinearLayout layoutQ,
      @NonNull TextView textR, @NonNull LinearLayout layoutS, @NonNull TextView textT,
      @NonNull LinearLayout layoutU, @NonNull TextView textV, @NonNull LinearLayout layoutW,
      @NonNull CirclePercentDiagram circleChartX, @NonNull AlignTextView alignTextY,
      @NonNull AlignTextView alignTextZ, @NonNull AlignTextView alignTextA,
      @NonNull AlignTextView alignTextB, @NonNull AlignTextView alignTextC, @NonNull TextView textD,
      @NonNull TextView textE, @NonNull LinearLayout layoutF, @NonNull TextView textG,
      @NonNull LinearLayout layoutH, @NonNull CirclePercentDiagram circleChartI,
      @NonNull AlignTextView alignTextJ, @NonNull AlignTextView alignTextK,
      @NonNull AlignTextView alignTextL, @NonNull AlignTextView alignTextM,
      @NonNull AlignTextView alignTextN) {
    this.rootView = rootView;
    this.layoutB = layoutB;
    this.textC = textC;
    this.circleChartD = circleChartD;
    this.alignTextE = alignTextE;
    this.alignTextF = alignTextF;
    this.alignTextG = alignTextG;
    this.alignTextH = alignTextH;
    this.alignTextI = alignTextI;
    this.textJ = textJ;
    this.layoutK = layoutK;
    this.textL = textL;
    this.textM = textM;
    this.textN = textN;
    this.textO = textO;
    this.textP = textP;
    this.layoutQ = layoutQ;
    this.textR = textR;
    this.layoutS = layoutS;
    this.textT = textT;
    this.layoutU = layoutU;
    this.textV = textV;
    this.layoutW = layoutW;
    this.circleChartX = circleChartX;
    this.alignTextY = alignTextY;
    this.alignTextZ = alignTextZ;
    this.alignTextA = alignTextA;
    this.alignTextB = alignTextB;
    this.alignTextC = alignTextC;
    this.textD = textD;
    this.textE = textE;
    this.layoutF = layoutF;
    this.textG = textG;
    this.layoutH = layoutH;
    this.circleChartI = circleChartI;
    this.alignTextJ = alignTextJ;
    this.alignTextK = alignTextK;
    this.alignTextL = alignTextL;
    this.alignTextM = alignTextM;
    this.alignTextN = alignTextN;
  }

  /**
   * Satisfies ViewBinding by returning the LinearLayout root passed at construction.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Expects rootView to be the LinearLayout root of the summary layout. Since nothing here
   * inflates, this works on any view tree that carries these ids.
   */
  @NonNull
  public static NutritionSummaryBinding2 bind(@NonNull View rootView) {
    // Assigned before every lookup, so after a break it still holds the id that was not found.
    int id;
    // The labeled block gives a single failure exit: every null result breaks to the exception
    // code after it, while success returns from inside.
    missingId: {
      id = R.id.d4;
      // findChildViewById searches below rootView and returns null when no view has this id. It
      // does not match the root itself, which is why layoutH is taken from rootView directly.
      LinearLayout layoutB = ViewBindings.findChildViewById(rootView, id);
      if (layoutB == null) {
        break missingId;
      }

      id = R.id.l4;
      TextView textC = ViewBindings.findChildViewById(rootView, id);
      if (textC == null) {
        break missingId;
      }

      // The generic lookup is checked only at assignment. If a view with this id exists but is not
      // a CirclePercentDiagram, a ClassCastException is thrown instead of a break.
      id = R.id.y4;
      CirclePercentDiagram circleChartD = ViewBindings.findChildViewById(rootView, id);
      if (circleChartD == null) {
        break missingId;
      }

      id = R.id.B4;
      AlignTextView alignTextE = ViewBindings.findChildViewById(rootView, id);
      if (alignTextE == null) {
        break missingId;
      }

      id = R.id.H4;
      AlignTextView alignTextF = ViewBindings.findChildViewById(rootView, id);
      if (alignTextF == null) {
        break missingId;
      }

      id = R.id.K4;
      AlignTextView alignTextG = ViewBindings.findChildViewById(rootView, id);
      if (alignTextG == null) {
        break missingId;
      }

      id = R.id.M4;
      AlignTextView alignTextH = ViewBindings.findChildViewById(rootView, id);
      if (alignTextH == null) {
        break missingId;
      }

      id = R.id.O4;
      AlignTextView alignTextI = ViewBindings.findChildViewById(rootView, id);
      if (alignTextI == null) {
        break missingId;
      }

      id = R.id.V4;
      TextView textJ = ViewBindings.findChildViewById(rootView, id);
      if (textJ == null) {
        break missingId;
      }

      id = R.id.X4;
      LinearLayout layoutK = ViewBindings.findChildViewById(rootView, id);
      if (layoutK == null) {
        break missingId;
      }

      id = R.id.Z4;
      TextView textL = ViewBindings.findChildViewById(rootView, id);
      if (textL == null) {
        break missingId;
      }

      id = R.id.I5;
      TextView textM = ViewBindings.findChildViewById(rootView, id);
      if (textM == null) {
        break missingId;
      }

      id = R.id.J5;
      TextView textN = ViewBindings.findChildViewById(rootView, id);
      if (textN == null) {
        break missingId;
      }

      id = R.id.M5;
      TextView textO = ViewBindings.findChildViewById(rootView, id);
      if (textO == null) {
        break missingId;
      }

      id = R.id.N5;
      TextView textP = ViewBindings.findChildViewById(rootView, id);
      if (textP == null) {
        break missingId;
      }

      id = R.id.O7;
      LinearLayout layoutQ = ViewBindings.findChildViewById(rootView, id);
      if (layoutQ == null) {
        break missingId;
      }

      id = R.id.c8;
      TextView textR = ViewBindings.findChildViewById(rootView, id);
      if (textR == null) {
        break missingId;
      }

      id = R.id.n8;
      LinearLayout layoutS = ViewBindings.findChildViewById(rootView, id);
      if (layoutS == null) {
        break missingId;
      }

      id = R.id.o8;
      TextView textT = ViewBindings.findChildViewById(rootView, id);
      if (textT == null) {
        break missingId;
      }

      id = R.id.L8;
      LinearLayout layoutU = ViewBindings.findChildViewById(rootView, id);
      if (layoutU == null) {
        break missingId;
      }

      id = R.id.N8;
      TextView textV = ViewBindings.findChildViewById(rootView, id);
      if (textV == null) {
        break missingId;
      }

      id = R.id.O8;
      LinearLayout layoutW = ViewBindings.findChildViewById(rootView, id);
      if (layoutW == null) {
        break missingId;
      }

      id = R.id.L9;
      CirclePercentDiagram circleChartX = ViewBindings.findChildViewById(rootView, id);
      if (circleChartX == null) {
        break missingId;
      }

      id = R.id.O9;
      AlignTextView alignTextY = ViewBindings.findChildViewById(rootView, id);
      if (alignTextY == null) {
        break missingId;
      }

      id = R.id.U9;
      AlignTextView alignTextZ = ViewBindings.findChildViewById(rootView, id);
      if (alignTextZ == null) {
        break missingId;
      }

      id = R.id.X9;
      AlignTextView alignTextA = ViewBindings.findChildViewById(rootView, id);
      if (alignTextA == null) {
        break missingId;
      }

      id = R.id.Z9;
      AlignTextView alignTextB = ViewBindings.findChildViewById(rootView, id);
      if (alignTextB == null) {
        break missingId;
      }

      id = R.id.ba;
      AlignTextView alignTextC = ViewBindings.findChildViewById(rootView, id);
      if (alignTextC == null) {
        break missingId;
      }

      id = R.id.Ja;
      TextView textD = ViewBindings.findChildViewById(rootView, id);
      if (textD == null) {
        break missingId;
      }

      id = R.id.La;
      TextView textE = ViewBindings.findChildViewById(rootView, id);
      if (textE == null) {
        break missingId;
      }

      id = R.id.sc;
      LinearLayout layoutF = ViewBindings.findChildViewById(rootView, id);
      if (layoutF == null) {
        break missingId;
      }

      id = R.id.wc;
      TextView textG = ViewBindings.findChildViewById(rootView, id);
      if (textG == null) {
        break missingId;
      }

      // This layout is the root view itself
      LinearLayout layoutH = (LinearLayout) rootView;

      // The root was cast for layoutH just before this lookup, so a non-LinearLayout root fails
      // there before the last six lookups run.
      id = R.id.Ic;
      CirclePercentDiagram circleChartI = ViewBindings.findChildViewById(rootView, id);
      if (circleChartI == null) {
        break missingId;
      }

      id = R.id.Lc;
      AlignTextView alignTextJ = ViewBindings.findChildViewById(rootView, id);
      if (alignTextJ == null) {
        break missingId;
      }

      id = R.id.Rc;
      AlignTextView alignTextK = ViewBindings.findChildViewById(rootView, id);
      if (alignTextK == null) {
        break missingId;
      }

      id = R.id.Uc;
      AlignTextView alignTextL = ViewBindings.findChildViewById(rootView, id);
      if (alignTextL == null) {
        break missingId;
      }

      id = R.id.Wc;
      AlignTextView alignTextM = ViewBindings.findChildViewById(rootView, id);
      if (alignTextM == null) {
        break missingId;
      }

      id = R.id.Yc;
      AlignTextView alignTextN = ViewBindings.findChildViewById(rootView, id);
      if (alignTextN == null) {
        break missingId;
      }

      // Reached only after all 38 lookups succeed. The root argument and layoutH are the same
      // object, cast twice.
      return new NutritionSummaryBinding2((LinearLayout) rootView, layoutB, textC, circleChartD,
          alignTextE, alignTextF, alignTextG, alignTextH, alignTextI, textJ, layoutK, textL, textM,
          textN, textO, textP, layoutQ, textR, layoutS, textT, layoutU, textV, layoutW,
          circleChartX, alignTextY, alignTextZ, alignTextA, alignTextB, alignTextC, textD, textE,
          layoutF, textG, layoutH, circleChartI, alignTextJ, alignTextK, alignTextL, alignTextM,
          alignTextN);
    }
    // Resolves the failing numeric id to its full resource name. For example, a missing R.id.d4
    // stops the search at the first step, the message names that id, and the other 37 ids are
    // never checked.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null keeps every @NonNull field of a returned binding filled.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
